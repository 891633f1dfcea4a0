/*
 * Runtime permission helpers for an Activity. Each method checks which of its permissions are not
 * yet granted and requests only those, under one shared request code, so the grant or denial
 * arrives in that Activity's onRequestPermissionsResult.
 */
package com.solterel.authhubservice.pahoclient;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
	// 动态获取权限接口
	private static final int SDK_PERMISSION_REQUEST = 127;
	public static void  getPermission(Activity activity, String sPerm){
		String permissions = sPerm;
		List<String> permissionsList = new ArrayList<String>();

		if (activity.checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permissions);
		}

		// The list holds at most one entry here; when the permission is already granted, no
		// request is made and no prompt is shown.
		if (permissionsList.size() > 0) {
			activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
					SDK_PERMISSION_REQUEST);
		}
	}

	public static void getPermissions(Activity activity){
		List<String> permissionsList = new ArrayList<String>();

		String permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		if (activity.checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permissions);
		}

		String permissionC = Manifest.permission.CAMERA;
		if (activity.checkSelfPermission(permissionC) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permissionC);
		}

		if (permissionsList.size() > 0) {
			activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
					SDK_PERMISSION_REQUEST);
		}
	}
}
