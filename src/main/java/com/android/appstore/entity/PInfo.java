/*
 * Holds four strings that default to empty; only appName and pname are reachable from outside the
 * class.
 */
package com.android.appstore.entity;

public class PInfo {
	
	public String appName = "";
	public String pname = "";
    @SuppressWarnings("unused")
    private String versionname = "";
    @SuppressWarnings("unused")
    private String versionCode = "";
}
