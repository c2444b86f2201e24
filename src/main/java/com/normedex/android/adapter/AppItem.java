/*
 * Holds the data for one row of the app list. The constructor sets every field, and there are no
 * setters, so a row stays as built. The id field carries the version text that the row shows after
 * "Version : ".
 */
package com.normedex.android.adapter;

/**
 * One row of the app list; id holds the app's version.
 */
public class AppItem {
	private String id;
	private String appName;
	private String pkgName;
	private String appUrl;
	private boolean isInstalled;
	private boolean isRunning;

	public AppItem(String id, String appName, String pkgName, String appUrl, boolean isInstalled, boolean isRunning) {
		this.id = id;
		this.appName = appName;
		this.pkgName = pkgName;
		this.appUrl = appUrl;
		this.isInstalled = isInstalled;
		this.isRunning = isRunning;
	}

	public String getId() {
		return id;
	}

	public String getAppName() {
		return appName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public boolean getIsInstalled() {
		return isInstalled;
	}

	public boolean getIsRunning() {
		return isRunning;
	}
}
