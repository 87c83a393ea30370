/*
 * Carries a shop item between screens through a Parcel. Seven strings go out in declaration order,
 * followed by hasProduct as a byte (1 for true, 0 for false), and the Parcel constructor reads
 * them back in that order. Parcel has no field names, so the two methods must stay in step.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a team's shop. coins is its price as text; hasProduct tells that the team already
 * owns it. The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class ShopItem implements Parcelable {

    private String productId;
    /**
     * The price is text, so callers must parse it before comparing it with a coin balance.
     */
    private String coins;
    private String title;
    private String teaser;
    private String body;
    private String image;
    private String label;
    /**
     * Exposed through hasProduct(), a getter named like the field itself.
     */
    private boolean hasProduct;

    public ShopItem() {
    }

    protected ShopItem(Parcel in) {
        productId = in.readString();
        coins = in.readString();
        title = in.readString();
        teaser = in.readString();
        body = in.readString();
        image = in.readString();
        label = in.readString();
        // Any non-zero byte counts as owned.
        hasProduct = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(coins);
        dest.writeString(title);
        dest.writeString(teaser);
        dest.writeString(body);
        dest.writeString(image);
        dest.writeString(label);
        // Last on both sides. A field added later goes after this byte in both this method and the
        // constructor.
        dest.writeByte((byte) (hasProduct ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>() {
        @Override
        public ShopItem createFromParcel(Parcel in) {
            return new ShopItem(in);
        }

        @Override
        public ShopItem[] newArray(int size) {
            return new ShopItem[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public String getCoins() {
        return coins;
    }

    public String getTitle() {
        return title;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasProduct() {
        return hasProduct;
    }
}
