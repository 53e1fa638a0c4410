package com.melnenia.si.helpers;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 
 * 
 * ConfigChangesHelper - pro overeni, zdali je po zmene konfigurace potreba obnovit rozhrani
 *
 */
public class ConfigChangesHelper {

	final Configuration mLastConfiguration = new Configuration();
	int mLastDensity;

	/**
	 * 
	 * applyNewConfig - muze prijmout novou konfiguraci
	 * 
	 * @param res
	 *            - soucasne zdroje
	 * 
	 * @return true - pokud je potreba aktualizovat interface, jinak false
	 * 
	 */
	public boolean applyNewConfig(Resources res) {
		// Samozrejme, pokud je to prvni pripojeni, je potreba provest
		// inicializaci!
		boolean stateChanged = false;

		int configChanges = mLastConfiguration.updateFrom(res.getConfiguration());
		// mLastDensity starts at 0, so on the first call any non-zero density reports a change.
		// updateFrom returns the bit mask of the fields that differ from the stored configuration.
		if ((mLastDensity != res.getDisplayMetrics().densityDpi) || (configChanges & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_UI_MODE)) != 0) {
			// Density, locale, screen layout or UI mode changed; we will need
			// to force the UI to reload its resources.
			stateChanged = true;
		}

		// Stored after the comparison, so the next call compares against this density.
		mLastDensity = res.getDisplayMetrics().densityDpi;
		return stateChanged;
	}
}
