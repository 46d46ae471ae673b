/*
 * Carries one app from the server list. HttpAppStore.getJSONLastAppInfo fills it field by field,
 * and it moves between activities as a Parcelable, as the detail screen's "newsBean" extra does in
 * the tests.
 */
package com.android.appstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
	public int id;
	public String appName;
	public String version;
	public String price;
	public String appSize;
	public String author;
	public String currentPage;
	public String picture;
	public String appIcon;
	public String info;
	public String apkurl;

	public AppInfo() {
		super();
	}

	/**
	 * Reads in the same order writeToParcel writes, the int id first and then the ten strings,
	 * because Parcel values come back by position.
	 */
	public AppInfo(Parcel in) {
		id = in.readInt();
		appName = in.readString();
		version = in.readString();
		price = in.readString();
		appSize = in.readString();
		author = in.readString();
		currentPage = in.readString();
		picture = in.readString();
		appIcon = in.readString();
		info = in.readString();
		apkurl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(appName);
		out.writeString(version);
		out.writeString(price);
		out.writeString(appSize);
		out.writeString(author);
		out.writeString(currentPage);
		out.writeString(picture);
		out.writeString(appIcon);
		out.writeString(info);
		out.writeString(apkurl);
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild an AppInfo from a Parcel.
	 */
	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {

		@Override
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};
}
