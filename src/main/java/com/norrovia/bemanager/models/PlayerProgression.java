/*
 * Pairs a player's value snapshots (PlayerValues) with up, keep and down point figures
 * (PlayerPoints). Both are nested parcelables, stored on top of the fields inherited from
 * GenericItem. The no-argument constructor creates both objects, so a fresh instance never returns
 * null from getValue or getPoints. After unparcelling, either can be null if null was written.
 * checkDataValues and checkDataPoints replace a null or empty string with "0.00".
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerProgression extends GenericItem implements Parcelable {
    /**
     * Package-private, so code in this package can reach these fields without the getters.
     */
    PlayerValues value;
    PlayerPoints points;

    /**
     * Creates both parts up front, so callers can use them right away, for example
     * getValue().checkDataValues().
     */
    public PlayerProgression() {
        value = new PlayerValues();
        points = new PlayerPoints();
    }

    protected PlayerProgression(Parcel in) {
        super(in);
        // Reads value before points, which matches the write order. Each nested class loader is
        // passed so its CREATOR can be found.
        value = in.readParcelable(PlayerValues.class.getClassLoader());
        points = in.readParcelable(PlayerPoints.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Passes the caller's flags on to both nested writes.
        dest.writeParcelable(value, flags);
        dest.writeParcelable(points, flags);
    }

    public static final Creator<PlayerProgression> CREATOR = new Creator<PlayerProgression>() {
        @Override
        public PlayerProgression createFromParcel(Parcel in) {
            return new PlayerProgression(in);
        }

        @Override
        public PlayerProgression[] newArray(int size) {
            return new PlayerProgression[size];
        }
    };

    public PlayerValues getValue() {
        return value;
    }

    public void setValue(PlayerValues value) {
        this.value = value;
    }

    public PlayerPoints getPoints() {
        return points;
    }

    public void setPoints(PlayerPoints points) {
        this.points = points;
    }

    /**
     * Four value snapshots kept as strings. Field order on the parcel is current, previous,
     * previous5, initial.
     */
    public static class PlayerValues implements Parcelable {
        private String current;
        private String previous;
        private String previous5;
        private String initial;

        public PlayerValues() {
        }

        protected PlayerValues(Parcel in) {
            current = in.readString();
            previous = in.readString();
            previous5 = in.readString();
            initial = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(current);
            dest.writeString(previous);
            dest.writeString(previous5);
            dest.writeString(initial);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PlayerValues> CREATOR = new Creator<PlayerValues>() {
            @Override
            public PlayerValues createFromParcel(Parcel in) {
                return new PlayerValues(in);
            }

            @Override
            public PlayerValues[] newArray(int size) {
                return new PlayerValues[size];
            }
        };

        /**
         * For example, a null or "" current becomes "0.00". A value of " " is kept, because
         * equalsIgnoreCase("") matches only the empty string.
         */
        public void checkDataValues() {
            if (initial == null || initial.equalsIgnoreCase("")) initial = "0.00";
            if (current == null || current.equalsIgnoreCase("")) current = "0.00";
            if (previous == null || previous.equalsIgnoreCase("")) previous = "0.00";
            if (previous5 == null || previous5.equalsIgnoreCase("")) previous5 = "0.00";
        }

        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public String getPrevious() {
            return previous;
        }

        public void setPrevious(String previous) {
            this.previous = previous;
        }

        public String getPrevious5() {
            return previous5;
        }

        public void setPrevious5(String previous5) {
            this.previous5 = previous5;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
    }

    /**
     * Point figures for up, keep and down, kept as strings and parceled in that order.
     */
    public static class PlayerPoints implements Parcelable {
        private String up;
        private String keep;
        private String down;

        public PlayerPoints() {
        }

        protected PlayerPoints(Parcel in) {
            up = in.readString();
            keep = in.readString();
            down = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(up);
            dest.writeString(keep);
            dest.writeString(down);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PlayerPoints> CREATOR = new Creator<PlayerPoints>() {
            @Override
            public PlayerPoints createFromParcel(Parcel in) {
                return new PlayerPoints(in);
            }

            @Override
            public PlayerPoints[] newArray(int size) {
                return new PlayerPoints[size];
            }
        };

        /**
         * Replaces any null or empty figure with "0.00". The order of the checks does not matter,
         * because each one touches a single field.
         */
        public void checkDataPoints() {
            if (up == null || up.equalsIgnoreCase("")) up = "0.00";
            if (down == null || down.equalsIgnoreCase("")) down = "0.00";
            if (keep == null || keep.equalsIgnoreCase("")) keep = "0.00";
        }

        public String getUp() {
            return up;
        }

        public void setUp(String up) {
            this.up = up;
        }

        public String getKeep() {
            return keep;
        }

        public void setKeep(String keep) {
            this.keep = keep;
        }

        public String getDown() {
            return down;
        }

        public void setDown(String down) {
            this.down = down;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
