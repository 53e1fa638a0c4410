/*
 * Wraps one installed package, identified by its package name, and answers questions about it by
 * querying the PackageManager of a caller-supplied Context on each call. Each lookup catches
 * NameNotFoundException, logs it and returns a fallback value: an empty string, zero, null, the
 * default description or an empty list. getPermissions turns each requested permission into a
 * PermsGroup and merges permissions that share a group label into one entry. Only the package name
 * travels through a Parcel, and getName() returns null until setName has been called.
 */
package com.melnenia.si.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.melnenia.si.R;
import com.melnenia.si.activities.StartActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/*
 * 
 * App - trida pro ulozeni informaci o aplikaci, 
 * 
 */
public class App implements Parcelable {
	private final String TAG = "mobileface";
	private String name; // nazev
	/**
	 * Written by the stats callback in getSize and returned from there; it starts empty, so a
	 * failed size query returns an empty string, or the value left by an earlier successful call.
	 */
	String size = ""; // velikost aplikace
	private String packageName; // nazev balicku

	/**
	 * Used only by CREATOR; it reads back the single string that writeToParcel writes, so both
	 * must keep the same fields in the same order.
	 */
	private App(Parcel in) {
		packageName = in.readString();
	}

	/**
	 * 
	 * Vlastni konstruktor
	 * 
	 */
	public App(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * 
	 * getName - vraci nazev aplikace
	 * 
	 */
	public String getName(Context cont) {
		// Stays empty when the package is not installed, so callers get an empty string rather
		// than null.
		String sName = "";
		try {
			ApplicationInfo ai = cont.getPackageManager().getApplicationInfo(packageName, 0);
			final CharSequence label = ai.loadLabel(cont.getPackageManager());
			// kdyz se neco nenaformatuje, posila se package
			sName = (label != null) ? label.toString() : ai.packageName;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException" + e.getMessage());
			Log.e(TAG, e.toString());
		}
		return sName;
	}

	/**
	 * 
	 * getLastUpdate - vraci cas posledni aktualizace aplikace
	 * 
	 */
	@SuppressLint("NewApi")
	public long getLastUpdate(Context cont) {
		// Zero is returned when the package is missing; otherwise this is milliseconds since the
		// epoch.
		long sLastUpdate = 0;
		try {
			PackageManager pm = cont.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			sLastUpdate = pi.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException" + e.getMessage());
			Log.e(TAG, e.toString());
		}
		return sLastUpdate;
	}

	/**
	 * 
	 * getIcon - vraci ikonu aplikace
	 * 
	 */
	public Drawable getIcon(Context cont) {
		// Null is returned when the package is missing, so callers must handle a missing icon.
		Drawable dIcon = null;
		try {
			ApplicationInfo ai = cont.getPackageManager().getApplicationInfo(packageName, 0);
			dIcon = ai.loadIcon(cont.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException" + e.getMessage());
			Log.e(TAG, e.toString());
		}
		return dIcon;
	}

	/**
	 * 
	 * getVersion - vraci verzi aplikace
	 * 
	 */
	public String getVersion(Context cont) {
		String sVersion = "";
		try {
			PackageInfo pInfo = cont.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			// A package without a versionName reports "0.0", while a missing package yields the
			// empty string, so the two cases can be told apart.
			if (pInfo.versionName != null)
				sVersion = pInfo.versionName;
			else
				sVersion = "0.0";
			
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException" + e.getMessage());
			Log.e(TAG, e.toString());
		}

		return sVersion;
	}

	/**
	 * 
	 * getDescription - vraci popis aplikace
	 * 
	 */
	public String getDescription(Context cont) {
		String sDescription;

		// Preset to the localized no-description text, so both a missing package and a package
		// without a description return it.
		sDescription = cont.getString(R.string.no_description);

		try {
			ApplicationInfo ai = cont.getPackageManager().getApplicationInfo(packageName, 0);
			// loadDescription returns null when the application declares no description, in which
			// case the preset text is kept.
			if (ai.loadDescription(cont.getPackageManager()) != null) {
				sDescription = ai.loadDescription(cont.getPackageManager()).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException" + e.getMessage());
			Log.e(TAG, e.toString());
		}

		return sDescription;
	}

	/**
	 * 
	 * getSize - vraci velikost aplikace
	 * 
	 */
	public String getSize(Context cont) {
		PackageManager pm = cont.getPackageManager();
		try {
			// The method is looked up by reflection. If the lookup or the call fails, the error is
			// logged and the current size is returned.
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			// Blocks this thread until the asynchronous callback has stored the size; its single
			// countdown releases the wait.
			final CountDownLatch done = new CountDownLatch(1);

			getPackageSizeInfo.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
					// size is set only here, as the code size plus the data size of the package.
					size = StartActivity.formatSize(pStats.codeSize + pStats.dataSize);
					done.countDown();
				}

				public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
				}
			});
			done.await();
		} catch (Exception e) {
			Log.e(TAG, "codeSize: " + e.toString());
		}

		// size is returned after the callback has set it. The callback may come on the main
		// thread, so getSize must be called on another one.
		return size;
	}

	/**
	 * 
	 * getPermissions - vraci opravneni aplikace
	 * 
	 */
	public List<PermsGroup> getPermissions(Context cont) {
		// Stays empty if the package is missing or requests no permissions.
		List<PermsGroup> groups = new ArrayList<PermsGroup>();
		String[] requestedPermissions = null;

		try {
			requestedPermissions = cont.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException" + e.getMessage());
			Log.e(TAG, e.toString());
		}

		if (requestedPermissions != null) {

			// Example: if a package requests CAMERA, RECORD_AUDIO and CAMERA again, and the first
			// two lie in different groups, the result has two groups. The repeated CAMERA finds
			// its existing group, and addPermission ignores the duplicate label.
			for (int i = 0; i < requestedPermissions.length; i++) {
				String permName = requestedPermissions[i];
				PermissionInfo tmpPermInfo;
				try {
					tmpPermInfo = cont.getPackageManager().getPermissionInfo(permName, 0);
					// A permission whose info or group cannot be resolved throws
					// NameNotFoundException and is skipped with a warning; the loop then continues
					// with the next one.
					PermissionGroupInfo tmpPermGrpInfo = cont.getPackageManager().getPermissionGroupInfo(tmpPermInfo.group, 0);

					PermsGroup tmpGroup = new PermsGroup(cont, tmpPermGrpInfo);
					// contains and indexOf compare groups by label through PermsGroup.equals, so
					// the freshly built group finds the stored one with the same label. The stored
					// group receives the permission, and set writes that same object back.
					if (groups.contains(tmpGroup)) {
						int j = groups.indexOf(tmpGroup);
						tmpGroup = groups.get(j);
						tmpGroup.addPermission(cont, tmpPermInfo);
						groups.set(j, tmpGroup);
					} else {
						tmpGroup.addPermission(cont, tmpPermInfo);
						groups.add(tmpGroup);
					}
				} catch (PackageManager.NameNotFoundException e) {
					Log.w(TAG, "NameNotFoundException" + e.getMessage());
					Log.w(TAG, e.toString());
				}
			}
		}
		return groups;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setName(Context cont) {
		// Caches the label for the Context-free getName().
		name = getName(cont);
	}

	public String getName() {
		return name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the package name is written; name and size must be fetched again from the
		// PackageManager after unparcelling.
		dest.writeString(packageName);
	}

	// Use a Parcel constructor in your model class, passing in the Parcel.
	public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
		@Override
		public App createFromParcel(Parcel in) {
			return new App(in);
		}

		@Override
		public App[] newArray(int size) {
			return new App[size];
		}
	};
}
