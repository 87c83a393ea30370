/*
 * Carries a filter country between screens as a Parcel. writeToParcel writes isocode and then
 * countryName, and the protected Parcel constructor reads them in that order. CREATOR wraps that
 * constructor so Android can rebuild single objects and arrays.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the ranking filter, by ISO code and display name ("all" for no filter).
 */
public class Country implements Parcelable {

    private String isocode;
    private String countryName;

    public Country(String isocode, String countryName) {
        this.isocode = isocode;
        this.countryName = countryName;
    }

    /**
     * Reads in the order writeToParcel writes. Reordering only one side would swap the code and
     * the name.
     */
    protected Country(Parcel in) {
        isocode = in.readString();
        countryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isocode);
        dest.writeString(countryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs a public static field named CREATOR. Without it, unparcelling
     * a Country fails.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getIsocode() {
        return isocode;
    }

    public String getCountryName() {
        return countryName;
    }
}
