/*
 * Checks StartActivity's row order, its detail dialog, its behaviour across recreation and
 * configuration changes, and formatSize. Each test starts with the sample packages installed and
 * the activity set up in start.
 */
package com.melnenia.si.activities;

import static com.melnenia.si.Launch.install;
import static com.melnenia.si.Launch.installSamples;
import static com.melnenia.si.Launch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * Sorted ignoring case; "Installed apps" comes from a package the samples don't install.
	 */
	private static final List<String> ROWS = Arrays.asList("Atlas", "Calendar", "Installed apps", "notes");
	private ActivityController<StartActivity> controller;

	@Before
	public void start() {
		installSamples();
		controller = Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Object> rows() {
		ListAdapter adapter = controller.get().getListAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i));
		return rows;
	}

	@Test
	public void rowsAreInstalledAppsSortedByName() {
		assertEquals(ROWS, rows());
	}

	@Test
	public void tapShowsTheAppsDetails() {
		// Position 3 is "notes" in ROWS.
		AlertDialog dialog = tap(controller.get(), 3);
		assertEquals("notes", shadowOf(dialog).getTitle());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		assertEquals("Version: 2.1\nSize: 5.0 MB\nLast update: "
				+ DateFormat.getDateTimeInstance().format(new Date(1700000000000L))
				+ "\nDescription: Keeps notes\n\nContacts\n  read your contacts\n  modify your contacts",
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void recreationKeepsTheSavedApps() {
		install("org.example.zoo", "Zoo", "1.0", null, 0, 0);
		// Zoo was installed after the list was built, and recreation restores the saved list, so
		// Zoo doesn't appear.
		controller.recreate();
		assertEquals(ROWS, rows());
	}

	@Test
	public void onlyAReportedChangeReadsTheNamesAgain() {
		// Reinstalls atlas with the label Zoo; the row changes only when names are read again.
		install("org.example.atlas", "Zoo", null, null, 0, 0);
		RuntimeEnvironment.setQualifiers("+land");
		// An orientation change alone isn't reported, so the row still reads Atlas.
		controller.configurationChange();
		assertEquals(ROWS, rows());
		RuntimeEnvironment.setQualifiers("+fr");
		// A locale change is reported, the names are reread and Zoo sorts last.
		controller.configurationChange();
		assertEquals(Arrays.asList("Calendar", "Installed apps", "notes", "Zoo"), rows());
	}

	@Test
	public void formatSize() {
		assertEquals("1023 B", StartActivity.formatSize(1023));
		assertEquals("1.5 KB", StartActivity.formatSize(1536));
		// 2^41 bytes is beyond a whole GB range but is still shown in GB.
		assertEquals("2048.0 GB", StartActivity.formatSize(2199023255552L));
	}
}
