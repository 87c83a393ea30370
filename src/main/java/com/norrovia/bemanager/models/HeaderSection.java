/*
 * Lets a title row travel in the same Parcel-backed lists as other GenericItem subclasses. Each
 * direction calls super first, so GenericItem's own fields lead the Parcel and title follows them.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A section title inside a list of GenericItems. GenericItem's fields are parcelled first.
 */
public class HeaderSection extends GenericItem implements Parcelable {

    private String title;

    public HeaderSection() {
    }

    protected HeaderSection(Parcel in) {
        // Must stay first to match writeToParcel, which writes the GenericItem part before title.
        super(in);
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
    }

    public static final Creator<HeaderSection> CREATOR = new Creator<HeaderSection>() {
        @Override
        public HeaderSection createFromParcel(Parcel in) {
            return new HeaderSection(in);
        }

        @Override
        public HeaderSection[] newArray(int size) {
            return new HeaderSection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The no-argument constructor leaves title null until this is called.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
