/*
 * Describes one tactic: its key, name, image, four role values, slot numbers grouped into rows,
 * purchase data, and the sales and purchase counts summed by getChangesNeeded. There are two ways
 * to build one. deserialize is the Gson hook that reads the server JSON, while writeToParcel and
 * the Parcel constructor move an instance between Android components. The parcel pair must write
 * and read fields in exactly the same order.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfigTactics implements Parcelable, JsonDeserializer<ConfigTactics> {


    private String key;
    private String name;
    private String img;
    /**
     * Four values taken in order from the JSON roles keys 1 to 4. It must be set before
     * writeToParcel, which reads its length.
     */
    private int[] roles;
    /**
     * Not read from JSON, so it is false after deserialize; the parcel does carry it.
     */
    boolean selected;
    int sales;
    int purchases;
    /**
     * Jagged array in which row i lists, in ascending order, the slot numbers whose pos value is i
     * + 1. It stays null unless deserialize or setPositions fills it, and the parcel records which
     * case holds with a flag.
     */
    int[][] positions;
    private String productId;
    private String coins;

    public ConfigTactics() {

    }

    /**
     * Reads fields in the order writeToParcel writes them: five strings, the positions flag and
     * rows, the role count and values, then selected, sales and purchases. A change to one method
     * must be mirrored in the other, or every later field is read from the wrong place.
     */
    public ConfigTactics(Parcel in) {
        key = in.readString();
        name = in.readString();
        img = in.readString();
        productId = in.readString();
        coins = in.readString();
        // A 1 means a row count follows, then each row's length and values; a 0 leaves positions
        // null.
        boolean containPositions = in.readInt() == 1;
        if (containPositions) {
            int positionsLength = in.readInt();
            positions = new int[positionsLength][];
            for (int i = 0; i < positionsLength; i++) {
                // Each row is sized from the written length, because readIntArray needs an array
                // of that exact size.
                int[] position = new int[in.readInt()];
                in.readIntArray(position);
                positions[i] = position;
            }
        }

        // The count comes before the values so roles can be allocated at the size readIntArray
        // expects.
        int roleslength = in.readInt();
        Log.e(ConfigTactics.class.getSimpleName(), "roleslength: " + roleslength);
        this.roles = new int[roleslength];
        in.readIntArray(roles);
        selected = in.readInt() == 1;
        sales = in.readInt();
        purchases = in.readInt();

    }

    /**
     * Needed by the Parcelable contract; Android calls it to rebuild single instances and arrays
     * from a parcel.
     */
    public static final Creator<ConfigTactics> CREATOR = new Creator<ConfigTactics>() {
        @Override
        public ConfigTactics createFromParcel(Parcel in) {
            return new ConfigTactics(in);
        }

        @Override
        public ConfigTactics[] newArray(int size) {
            return new ConfigTactics[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int[] getRoles() {
        return roles;
    }

    public int[][] getPositions() {
        return positions;
    }

    public String getImage() {
        return img;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoles(int[] roles) {
        this.roles = roles;
    }

    public void setPositions(int[][] positions) {
        this.positions = positions;
    }

    public void setImage(String img) {
        this.img = img;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setPurchases(int purchases) {
        this.purchases = purchases;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    /**
     * Sum of the two counts, so 2 sales and 1 purchase give 3.
     */
    public int getChangesNeeded() {
        return sales + purchases;
    }

    public int getSales() {
        return sales;
    }

    public int getPurchases() {
        return purchases;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public ConfigTactics deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        ConfigTactics configTactics = null;
        try {
            JsonObject jsonObject = element.getAsJsonObject();
            configTactics = new ConfigTactics();
            configTactics.key = jsonObject.get("key").getAsString();
            configTactics.name = jsonObject.get("name").getAsString();
            configTactics.img = jsonObject.get("img").getAsString();
            if (jsonObject.has("productId"))
                configTactics.productId = jsonObject.get("productId").getAsString();
            if (jsonObject.has("coins"))
                configTactics.coins = jsonObject.get("coins").getAsString();
            // Each of the keys 1 to 4 must be present, and any extra keys are ignored.
            JsonObject rolesObject = jsonObject.get("roles").getAsJsonObject();
            configTactics.roles = new int[4];
            configTactics.roles[0] = rolesObject.get("1").getAsInt();
            configTactics.roles[1] = rolesObject.get("2").getAsInt();
            configTactics.roles[2] = rolesObject.get("3").getAsInt();
            configTactics.roles[3] = rolesObject.get("4").getAsInt();

            // Walks the pos keys 1, 2, 3 and so on until one is missing, so numbering must run
            // without gaps from 1; keys after a gap are ignored.
            int contFields = 1;
            List<List<Integer>> fields = new ArrayList();
            JsonObject positionsObject = jsonObject.get("pos").getAsJsonObject();
            boolean has = positionsObject.has("1");
            while (has) {
                // The value is the 1-based row of slot contFields, and subtracting 1 gives the
                // list index.
                int position = positionsObject.get("" + contFields).getAsInt() - 1;

                // Adds at most one row per slot, so rows must be reached in order. A value more
                // than one past the current row count, or a value of 0, makes fields.get throw,
                // and the whole tactic becomes null.
                if (fields.size() <= position) {
                    fields.add(new ArrayList<Integer>());
                }

                fields.get(position).add(contFields);

                contFields++;
                has = positionsObject.has("" + contFields);
            }

            // Copies the lists into the int array. For example, pos {1:1, 2:2, 3:2, 4:3} gives
            // [[1], [2, 3], [4]].
            configTactics.positions = new int[fields.size()][];
            for (int i = 0; i < fields.size(); i++) {
                List<Integer> rows = fields.get(i);
                configTactics.positions[i] = new int[rows.size()];
                for (int j = 0; j < rows.size(); j++) {
                    configTactics.positions[i][j] = rows.get(j);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            configTactics = null;
        }
        return configTactics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(productId);
        dest.writeString(coins);
        boolean containPositions = positions != null;
        dest.writeInt(containPositions ? 1 : 0); //1
        if (containPositions) {
            dest.writeInt(positions.length); //2
            for (int[] position : positions) {
                dest.writeInt(position.length); //3

                dest.writeIntArray(position);
            }
        }
        // The length goes before the values so the reader can size its array first.
        dest.writeInt(roles.length);
        dest.writeIntArray(roles);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(sales);
        dest.writeInt(purchases);

    }


}
