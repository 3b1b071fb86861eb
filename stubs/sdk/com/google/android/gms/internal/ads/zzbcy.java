// Stand-in for an internal class of the Google Mobile Ads SDK: the ad request that is written into
// binder calls (a Parcelable carrying the ad unit id).
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public class zzbcy implements Parcelable {
    public String adUnitId;

    public zzbcy(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adUnitId);
    }

    public static final Creator<zzbcy> CREATOR = new Creator<zzbcy>() {
        @Override
        public zzbcy createFromParcel(Parcel source) {
            return new zzbcy(source.readString());
        }

        @Override
        public zzbcy[] newArray(int size) {
            return new zzbcy[size];
        }
    };
}
