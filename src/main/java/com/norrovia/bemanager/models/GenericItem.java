/*
 * A base item holding two ints, an item type and a cell background, that survive parceling. A
 * subclass such as CountDownEventItem extends both the Parcel constructor and writeToParcel,
 * adding its own fields after these two.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GenericItem implements Parcelable {

    /**
     * Four int constants, 0 to 3, reachable as GenericItem.CELL_TYPE members.
     */
    public interface CELL_TYPE {
        int COMPLETE = 0;
        int BOTTOM = 1;
        int TOP = 2;
        int CENTER = 3;
    }

    int typeItem;
    int cellBg;


    public GenericItem() {

    }

    /**
     * Reads typeItem then cellBg, the order writeToParcel uses. A subclass must call this before
     * reading its own fields.
     */
    protected GenericItem(Parcel in) {
        typeItem = in.readInt();
        cellBg   = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeItem);
        dest.writeInt(cellBg);
    }

    public static final Creator<GenericItem> CREATOR = new Creator<GenericItem>() {
        @Override
        public GenericItem createFromParcel(Parcel in) {
            return new GenericItem(in);
        }

        @Override
        public GenericItem[] newArray(int size) {
            return new GenericItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(int typeItem) {
        this.typeItem = typeItem;
    }

    public int getCellBg() {
        return cellBg;
    }

    public void setCellBg(int cellBg) {
        this.cellBg = cellBg;
    }
}
