/*
 * A Parcelable record of three strings: data, software name and price. They can be set through the
 * three-argument constructor or setters, and are parcelled in the fixed order data, SoftName,
 * SoftPrice.
 */
package com.android.appstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChilledSoftInfo implements Parcelable {
	
	public String data;
	public String SoftName;
	public String SoftPrice;
	
	
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getSoftName() {
		return SoftName;
	}
	public void setSoftName(String softName) {
		SoftName = softName;
	}
	public String getSoftPrice() {
		return SoftPrice;
	}
	public void setSoftPrice(String softPrice) {
		SoftPrice = softPrice;
	}
	public ChilledSoftInfo(String data, String softName, String softPrice) {
		super();
		this.data = data;
		SoftName = softName;
		SoftPrice = softPrice;
	}
	
	public ChilledSoftInfo() {
		super();
	}
	
	/**
	 * Used by CREATOR; it fills the fields by reading the parcel in the same order that
	 * writeToParcel wrote them.
	 */
	public ChilledSoftInfo(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here is the read order in readFromParcel; adding a field means adding it
		// at the same position in both.
		out.writeString(data);
		out.writeString(SoftName);
		out.writeString(SoftPrice);
	}
	public void readFromParcel(Parcel in) {  
		data = in.readString();  
		SoftName = in.readString();  
		SoftPrice = in.readString();  
    }  
    
    /**
     * Parcel unmarshalling finds this static CREATOR field by name, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<ChilledSoftInfo> CREATOR = new Parcelable.Creator<ChilledSoftInfo>() {
    	
		@Override
		public ChilledSoftInfo createFromParcel(Parcel in) {
			return new ChilledSoftInfo(in);
		}

		@Override
		public ChilledSoftInfo[] newArray(int size) {
			return new ChilledSoftInfo[size];
		}
	};
	
	
}
