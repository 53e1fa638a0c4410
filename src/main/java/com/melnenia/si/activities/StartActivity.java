/*
 * Lists installed packages by display name and shows one package's details in a dialog when a row
 * is tapped. mApps holds the App objects and mAdapter holds their names in the same order, so a
 * row position indexes straight into mApps. The package manager is read only on a fresh start;
 * after recreation the list comes back from the saved bundle. Names are read and the list is
 * resorted whenever ConfigChangesHelper.applyNewConfig returns true, which it does on a fresh
 * helper's first call, so onCreate always fills the adapter.
 */
package com.melnenia.si.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnenia.si.R;
import com.melnenia.si.data.App;
import com.melnenia.si.data.PermsGroup;
import com.melnenia.si.helpers.ConfigChangesHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 
 * StartActivity - seznam nainstalovanych aplikaci a detail jedne z nich
 *
 */
public class StartActivity extends ListActivity {

	private static final String KEY_APPS = "apps";
	private final ConfigChangesHelper mConfigChangesHelper = new ConfigChangesHelper();
	/**
	 * Kept in step with mAdapter's rows; restored entries carry only their package name until
	 * reload sets their names.
	 */
	private ArrayList<App> mApps;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restoring keeps the earlier list, so packages installed since it was saved don't
			// appear.
			mApps = savedInstanceState.getParcelableArrayList(KEY_APPS);
		} else {
			mApps = new ArrayList<App>();
			for (PackageInfo pi : getPackageManager().getInstalledPackages(0))
				mApps.add(new App(pi.packageName));
		}
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(mAdapter);
		// A fresh helper returns true here, so names are set before anything sorts or shows them.
		if (mConfigChangesHelper.applyNewConfig(getResources()))
			reload();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation-only changes return false and leave the rows alone; locale or density
		// changes return true and reread the names, which can relabel and reorder rows.
		if (mConfigChangesHelper.applyNewConfig(getResources()))
			reload();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(KEY_APPS, mApps);
	}

	/**
	 * reload - nacte nazvy a seradi radky podle nazvu
	 */
	private void reload() {
		for (App app : mApps) {
			app.setName(this);
		}
		Collections.sort(mApps, new Comparator<App>() {
			@Override
			public int compare(App a, App b) {
				// Case is ignored, giving for example "Atlas", "Calendar", "Installed apps",
				// "notes" rather than putting "notes" after every capitalised name.
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		// Rebuilt after sorting so that row i always shows the name of mApps at index i.
		mAdapter.clear();
		for (App app : mApps)
			mAdapter.add(app.getName());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Valid because the adapter rows were added in mApps order.
		final App app = mApps.get(position);
		// getSize waits for its callback, so it runs on another thread
		new Thread() {
			@Override
			public void run() {
				final String size = app.getSize(StartActivity.this);
				// Only the size is fetched off the UI thread; the other details are read here,
				// where the dialog must be built.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						StartActivity cont = StartActivity.this;
						StringBuilder message = new StringBuilder(getString(R.string.details, app.getVersion(cont), size,
								DateFormat.getDateTimeInstance().format(new Date(app.getLastUpdate(cont))), app.getDescription(cont)));
						// Each group becomes a heading line, then its permission names indented by
						// two spaces.
						for (PermsGroup group : app.getPermissions(cont)) {
							message.append("\n\n").append(group.getGroupName());
							for (String permission : group.getPermissionsNames())
								message.append("\n  ").append(permission);
						}
						new AlertDialog.Builder(cont).setIcon(app.getIcon(cont)).setTitle(app.getName()).setMessage(message)
								.setPositiveButton(android.R.string.ok, null).show();
					}
				});
			}
		}.start();
	}

	/**
	 * formatSize - velikost v B, KB, MB nebo GB (po 1024)
	 */
	public static String formatSize(long size) {
		// Below 1024 the raw byte count is shown with no decimal.
		if (size < 1024)
			return size + " B";
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		// Divides by 1024 until the value is under 1024 or GB is reached: 1536 gives 1.5 KB, and
		// 2199023255552 passes through KB and MB to 2048.0 GB, since GB is the last unit.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%.1f %s", value, units[unit]);
	}
}
