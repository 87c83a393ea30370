/*
 * Finds the device's postal code and country code from its last known network location.
 * resolvePostalCode reads that location through getLastKnownLocation2, reverse-geocodes it to one
 * address and reports the result through PostalCodeCallback.
 */
package com.norrovia.bemanager.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class LocationHelper {

    public interface PostalCodeCallback {
        void onPostalCodeResult(String postalCode, String countryCode);
    }

    public static Location getLastKnownLocation2(Context context) {
        // Reads only the network provider's cached fix and never requests a new one. A failure is
        // logged and gives null, as does having no cached fix.
        Location l = null;
        try {
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            l = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.e("Error : Location",
                    "Impossible to connect to LocationManager", ex);
        }
        return l;
    }

    public static void resolvePostalCode(Context context, PostalCodeCallback callback) {
        // With a null context or callback nothing is reported at all. Otherwise the callback is
        // called once, with nulls when there is no location or the lookup fails, an empty address
        // list included. The Geocoder lookup blocks the calling thread.
        if (context == null || callback == null) {
            return;
        }
        Location location = getLastKnownLocation2(context);
        if (location == null) {
            callback.onPostalCodeResult(null, null);
            return;
        }
        try {
            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            callback.onPostalCodeResult(addresses.get(0).getPostalCode(), addresses.get(0).getCountryCode());
        } catch (Exception e) {
            callback.onPostalCodeResult(null, null);
            e.printStackTrace();
        }
    }
}
