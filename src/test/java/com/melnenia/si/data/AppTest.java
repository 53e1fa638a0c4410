/*
 * Checks App's fallbacks for a package that isn't installed or has no version, its grouping of
 * permissions, and which state survives parceling.
 */
package com.melnenia.si.data;

import static com.melnenia.si.Launch.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.melnenia.si.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final Context cont = RuntimeEnvironment.getApplication();

	@Test
	public void missingPackageAndMissingVersion() {
		App app = new App("org.example.missing");
		// Every getter copes with an absent package: empty strings, zero time, a null icon and no
		// permissions.
		assertEquals("", app.getName(cont));
		assertEquals("", app.getVersion(cont));
		assertEquals(0, app.getLastUpdate(cont));
		assertNull(app.getIcon(cont));
		assertEquals(cont.getString(R.string.no_description), app.getDescription(cont));
		assertTrue(app.getPermissions(cont).isEmpty());

		install("org.example.atlas", "Atlas", null, null, 0, 0);
		app = new App("org.example.atlas");
		// An installed package with no versionName reports "0.0", unlike the empty string for a
		// missing package.
		assertEquals("0.0", app.getVersion(cont));
		assertEquals(cont.getString(R.string.no_description), app.getDescription(cont));
	}

	@Test
	public void permissionsByGroup() {
		install("org.example.notes", "Notes", "2.1", null, 0, 0, "android.permission.READ_CONTACTS",
				"android.permission.INTERNET", "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS");
		List<PermsGroup> groups = new App("org.example.notes").getPermissions(cont);
		assertEquals(1, groups.size());
		assertEquals("Contacts", groups.get(0).getGroupName());
		assertEquals(Arrays.asList("read your contacts", "modify your contacts"), groups.get(0).getPermissionsNames());
	}

	@Test
	public void parcelKeepsOnlyThePackageName() {
		Parcel parcel = Parcel.obtain();
		new App("org.example.notes").writeToParcel(parcel, 0);
		// Rewinds so createFromParcel reads from the start of the written data.
		parcel.setDataPosition(0);
		App restored = App.CREATOR.createFromParcel(parcel);
		assertEquals("org.example.notes", restored.getPackageName());
		// Names aren't parceled, so StartActivity must run reload after restoring and before it
		// sorts by name.
		assertNull(restored.getName());
	}
}
