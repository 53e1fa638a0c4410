/*
 * Holds one permission group's display label and the distinct labels of the permissions placed in
 * it, all resolved through the PackageManager of the given Context. App.getPermissions builds one
 * for each requested permission and relies on equals, which compares only group labels, to merge
 * permissions into an existing group.
 */
package com.melnenia.si.data;

import android.content.Context;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	PermsGroup - trida pro informace o opravneni 
 *
 */
public class PermsGroup {

	private String groupName;
	private List<String> permissionsNames;

	/**
	 * 
	 * Vlatni konstruktor
	 * 
	 */
	public PermsGroup(Context cont, PermissionGroupInfo permGroupInfo) {
		groupName = permGroupInfo.loadLabel(cont.getPackageManager()).toString();
		permissionsNames = new ArrayList<String>();
	}

	
	public void addPermission(Context cont, PermissionInfo permInfo) {
		// Labels rather than permission names are stored and compared, so two permissions sharing
		// a label appear once, in insertion order.
		if(!permissionsNames.contains(permInfo.loadLabel(cont.getPackageManager()).toString()))
			permissionsNames.add(permInfo.loadLabel(cont.getPackageManager()).toString());
	}
	
	
	public String getGroupName() {
		return groupName;
	}

	public List<String> getPermissionsNames() {
		return permissionsNames;
	}
	
	
	@Override
	public boolean equals(Object o) {
		PermsGroup tmpPermsGroup = (PermsGroup)o;
		return tmpPermsGroup.getGroupName().equals(groupName);
	}
}
