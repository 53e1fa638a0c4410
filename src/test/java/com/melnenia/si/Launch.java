/*
 * Test helpers shared by the other tests, plus one test that prints the list rows and the last
 * row's dialog. install registers a PackageInfo and PackageStats with Robolectric's shadow package
 * manager. installSamples calls it three times with mixed-case labels, one missing version and one
 * missing description. tap drives a click through to the dialog. Packages must be installed before
 * StartActivity is built, since a fresh activity reads the package list in onCreate.
 */
package com.melnenia.si;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.widget.ListAdapter;

import com.melnenia.si.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Launch - the start of the app. It stands in for a device and does only the device's part in
 * Robolectric: installs three sample packages, starts StartActivity, prints each row, taps one
 * row and prints that app's dialog.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Installs one package in Robolectric's package manager, with its sizes. */
	public static void install(String packageName, String label, String version, String description,
			long lastUpdate, long codeSize, String... permissions) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.versionName = version;
		pi.lastUpdateTime = lastUpdate;
		pi.requestedPermissions = permissions;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		pi.applicationInfo.nonLocalizedLabel = label;
		// With a null description no descriptionRes is set, so App falls back to its
		// no-description string, as AppTest checks.
		if (description != null) {
			// Resource id 1 matches the string registered on the next line under the same package
			// and id.
			pi.applicationInfo.descriptionRes = 1;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addStringResource(packageName, 1, description);
		}
		PackageStats stats = new PackageStats(pi.packageName);
		stats.codeSize = codeSize;
		// Data size is the same for every package; only codeSize varies.
		stats.dataSize = 1024;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pi, stats);
	}

	/** The three sample packages. */
	public static void installSamples() {
		// 5242880 is 5 × 1024 × 1024 bytes; StartActivityTest expects it to show as 5.0 MB.
		install("org.example.notes", "notes", "2.1", "Keeps notes", 1700000000000L, 5242880,
				"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.INTERNET");
		install("org.example.calendar", "Calendar", "1.0", null, 1600000000000L, 2048, "android.permission.READ_CALENDAR");
		install("org.example.atlas", "Atlas", null, "Maps of the world", 1500000000000L, 3000000000L);
	}

	/** Taps a row and lets the main looper run until the details dialog shows. */
	public static AlertDialog tap(StartActivity activity, int position) {
		activity.getListView().performItemClick(null, position, position);
		// The dialog is posted from a background thread through runOnUiThread, so the main looper
		// is idled repeatedly until that runnable has run; the loop doesn't end if no dialog ever
		// appears.
		while (ShadowAlertDialog.getLatestAlertDialog() == null)
			shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launch() {
		installSamples();
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Runs anything still queued on the main looper before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = activity.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			System.out.println(rows.getItem(i));
		// The last row is "notes", because sorting ignores case.
		AlertDialog dialog = tap(activity, rows.getCount() - 1);
		System.out.println("\n" + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
	}
}
