/*
 * Pins down when ConfigChangesHelper.applyNewConfig returns true: on its first call and after a
 * locale or density change, but not when nothing changed or only orientation did.
 */
package com.melnenia.si.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigChangesHelperTest {

	@Test
	public void reportsOnlyChangesThatNeedAReload() {
		Context cont = RuntimeEnvironment.getApplication();
		ConfigChangesHelper helper = new ConfigChangesHelper();
		assertTrue(helper.applyNewConfig(cont.getResources()));
		// The same configuration a second time isn't a change.
		assertFalse(helper.applyNewConfig(cont.getResources()));
		RuntimeEnvironment.setQualifiers("+land");
		assertFalse(helper.applyNewConfig(cont.getResources()));
		RuntimeEnvironment.setQualifiers("+fr");
		assertTrue(helper.applyNewConfig(cont.getResources()));
		RuntimeEnvironment.setQualifiers("+hdpi");
		assertTrue(helper.applyNewConfig(cont.getResources()));
		// Once the density change has been reported, the same configuration returns false again.
		assertFalse(helper.applyNewConfig(cont.getResources()));
	}
}
