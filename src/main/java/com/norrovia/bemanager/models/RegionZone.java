/*
 * Holds a postal zone of the ranking filter and carries it through a Parcel as code, name and
 * userCode, written and read in that order. The two-argument constructor leaves userCode null. The
 * setters let callers change the code and the typed postal code after creation, while name stays
 * fixed.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A postal zone of the ranking filter: its code ("all" for any), name and the postal code the
 * user typed for it.
 */
public class RegionZone implements Parcelable {

    private String code;
    private String name;
    private String userCode;

    /**
     * userCode stays null here. writeString and readString carry that null through a Parcel
     * unchanged.
     */
    public RegionZone(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public RegionZone(String code, String name, String userCode) {
        this.code = code;
        this.name = name;
        this.userCode = userCode;
    }

    protected RegionZone(Parcel in) {
        code = in.readString();
        name = in.readString();
        // Third read, matching the third write. A null userCode comes back as null.
        userCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(userCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegionZone> CREATOR = new Creator<RegionZone>() {
        @Override
        public RegionZone createFromParcel(Parcel in) {
            return new RegionZone(in);
        }

        @Override
        public RegionZone[] newArray(int size) {
            return new RegionZone[size];
        }
    };

    public String getCode() {
        return code;
    }

    /**
     * A copy rebuilt from a Parcel is a separate object, so it keeps the code it had when written.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
