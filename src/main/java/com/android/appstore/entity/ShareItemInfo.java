/*
 * Holds a single app name, which starts as an empty string rather than null.
 */
package com.android.appstore.entity;

public class ShareItemInfo {
	public String appName = "";
}
