/*
 * Describes one player filter option by key, icon and title, and carries it between Android
 * components as a Parcelable. The public constructor sets only key, icon and title, so shortTitle
 * stays null and filters false. An object rebuilt from a parcel gets all five fields, read in the
 * same order writeToParcel writes them.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayersFilter implements Parcelable{

    private String key;
    private String icon;
    private String title;
    private String shortTitle;
    private boolean filters;

    public PlayersFilter(String key, String icon, String title) {
        this.key = key;
        this.icon = icon;
        this.title = title;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the flag comes back true only
     * when the stored int is 1.
     */
    PlayersFilter(Parcel in) {
        key = in.readString();
        icon = in.readString();
        title = in.readString();
        shortTitle = in.readString();
        filters = in.readInt()==1;
    }

    public String getKey() {
        return key;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public boolean isFilters() {
        return filters;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(shortTitle);
        dest.writeInt(filters?1:0);
    }

    /**
     * Android finds this field by its name CREATOR when it rebuilds filters from a parcel.
     */
    public static Parcelable.Creator<PlayersFilter> CREATOR = new Parcelable.Creator<PlayersFilter>(){

        @Override
        public PlayersFilter createFromParcel(Parcel source) {
            return new PlayersFilter(source);
        }

        @Override
        public PlayersFilter[] newArray(int size) {
            return new PlayersFilter[size];
        }
    };

}
