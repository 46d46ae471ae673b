/*
 * A Parcelable record for one comment with an id, software name, content and time, all held in
 * public fields. writeToParcel and readFromParcel use the same field order, and CREATOR rebuilds
 * objects through the Parcel constructor.
 */
package com.android.appstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppSerachComment implements Parcelable{
	public int id;
	public String Softcontent;
	public String SoftName;
	public String time;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSoftcontent() {
		return Softcontent;
	}
	public void setSoftcontent(String softcontent) {
		Softcontent = softcontent;
	}
	public String getSoftName() {
		return SoftName;
	}
	public void setSoftName(String softName) {
		SoftName = softName;
	}
	
	public AppSerachComment() {
		super();
	}
	
	public AppSerachComment(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here must match readFromParcel exactly; Parcel values are read back by
		// position, so a swap would exchange the name and content.
		out.writeInt(id);
		out.writeString(SoftName);
		out.writeString(Softcontent);
		out.writeString(time);
	}
	public void readFromParcel(Parcel in) {  
		id = in.readInt();
		SoftName = in.readString();
		Softcontent = in.readString();  
		time = in.readString();
    }  
    
    /**
     * Parcel unmarshalling looks up this static CREATOR field; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<AppSerachComment> CREATOR = new Parcelable.Creator<AppSerachComment>() {
    	
		@Override
		public AppSerachComment createFromParcel(Parcel in) {
			return new AppSerachComment(in);
		}

		@Override
		public AppSerachComment[] newArray(int size) {
			return new AppSerachComment[size];
		}
	};
	
}
