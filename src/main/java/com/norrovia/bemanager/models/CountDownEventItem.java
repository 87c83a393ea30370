/*
 * A GenericItem that also carries a countdown length in milliseconds. It keeps that value across
 * parceling by writing it after the parent's fields.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CountDownEventItem extends GenericItem implements Parcelable {




    /**
     * Package-private, so same-package code can set it directly as well as through the setter.
     */
    long countDownTimeMs;

    public CountDownEventItem() {

    }

    /**
     * Calls super first so the parent's two ints are read before the long, matching the order
     * writeToParcel uses.
     */
    protected CountDownEventItem(Parcel in) {
        super(in);
        countDownTimeMs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeLong(countDownTimeMs);
    }

    public static final Creator<CountDownEventItem> CREATOR = new Creator<CountDownEventItem>() {
        @Override
        public CountDownEventItem createFromParcel(Parcel in) {
            return new CountDownEventItem(in);
        }

        @Override
        public CountDownEventItem[] newArray(int size) {
            return new CountDownEventItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCountDownTimeMs() {
        return countDownTimeMs;
    }

    public void setCountDownTimeMs(long countDownTimeMs) {
        this.countDownTimeMs = countDownTimeMs;
    }
}
