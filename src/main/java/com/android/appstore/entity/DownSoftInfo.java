/*
 * One downloaded-app row, filled by HttpAppStore.getJSONLastDownSoftInfo.
 */
package com.android.appstore.entity;

public class DownSoftInfo {
	public String SoftName;
	public String time;
	public String price;
}
