/*
 * Builds the API request path, base URL and bug-report URL from the device time zone, locale and
 * app-level settings held in BSManagerApp, and holds two fixed lookup tables for the side menu.
 * The URL fields are public static strings computed once at class load, then rebuilt by
 * reloadConfig. That method must run again after BSManagerApp's country or language values change,
 * or the strings keep the old values. Each string is built by concatenating fields computed just
 * before it, so the codes come first, then apiPath, then the URLs.
 */
package com.norrovia.bemanager.utils;

import android.os.Build;
import android.util.Log;

import com.norrovia.bemanager.BSManagerApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ApiConfig {

    public static String timeZoneId = TimeZone.getDefault().getID();
    /**
     * Lowercased country code, or empty when BSManagerApp.country is null at class load.
     */
    public static String countryCode = (BSManagerApp.country != null) ? BSManagerApp.country.toLowerCase() : "";
    public static String languageCode = Locale.getDefault().getLanguage();
    /**
     * Falls back to the device locale's language when languageSetting is null. The gl/eu/ca
     * mapping to "es" happens only in reloadConfig, not here.
     */
    public static String clientLanguage = (BSManagerApp.languageSetting != null) ? BSManagerApp.languageSetting : Locale.getDefault().getLanguage();

    // Obtención resumida
    public static String rmValue = "0";
    /**
     * Set to "_debug" when the app is debuggable, otherwise empty.
     */
    public static String debugSuffix = (BSManagerApp.debuggable) ? "_debug" : "";

    // Camino de la API
    public static String apiPath = "/scripts/api_manager/api.php?key=YOUR_API_KEY&format=json&rm="+rmValue+"&tz="+timeZoneId+"&lang="+languageCode+"&clang="+clientLanguage+"&isocode="+countryCode+"&site=bsManagerAndroid&v="+ BSManagerApp.trimVersionName();
    public static String langParam = "&lang=" + languageCode;

    /**
     * Concatenates the host with apiPath as it stood at class load, so this value stays fixed
     * until reloadConfig rebuilds it.
     */
    public static String apiBaseUrl = "https://api.fantasy-league.example"+apiPath;
    public static String apiFullUrl = apiBaseUrl+apiPath;

    // Crear camino de contacto para:
    // UPLOAD PHOTO
    public static String uploadInfoUrl = "https://www.fantasy-league.example/static/mobile/upload_info/index.html";
    // BUG_REPORT
    public static String bugReportUrl = "https://www.fantasy-league.example/ajax/addbug_v2.php?&tz=" + timeZoneId + "&lang=" + languageCode + "&clang=" + clientLanguage + "&isocode=" + countryCode + "&site=bsManagerAndroid&version_os=" + Build.VERSION.RELEASE + "&version_app=" + BSManagerApp.versionName + "&device=android";

    /**
     * Recomputes every derived field in dependency order: the codes first, then rmValue and
     * apiPath from them, then the URLs from apiPath. Reordering these steps would build URLs from
     * stale codes.
     */
    public static void reloadConfig() {
        ApiConfig.timeZoneId = TimeZone.getDefault().getID();
        ApiConfig.countryCode = (BSManagerApp.country != null) ? BSManagerApp.country.toLowerCase() : "";
        if(ApiConfig.countryCode != null && !ApiConfig.countryCode.equalsIgnoreCase("")) {
            ApiConfig.countryCode=ApiConfig.countryCode.toLowerCase();
        }
        // Here languageCode comes from BSManagerApp.language, not straight from the device locale
        // as in the field initializer.
        ApiConfig.languageCode = (BSManagerApp.language != null) ? BSManagerApp.language : Locale.getDefault().getLanguage();
        // The codes "gl", "eu" and "ca", in any case, become "es". For example, "CA" becomes "es",
        // while "fr" stays "fr". clientLanguage gets the same mapping below.
        if(ApiConfig.languageCode.equalsIgnoreCase("gl") || ApiConfig.languageCode.equalsIgnoreCase("eu") || ApiConfig.languageCode.equalsIgnoreCase("ca")) {
            ApiConfig.languageCode = "es";
        }
        ApiConfig.clientLanguage = (BSManagerApp.languageSetting != null) ? BSManagerApp.languageSetting : Locale.getDefault().getLanguage();
        if(ApiConfig.clientLanguage.equalsIgnoreCase("gl") || ApiConfig.clientLanguage.equalsIgnoreCase("eu") || ApiConfig.clientLanguage.equalsIgnoreCase("ca")) {
            ApiConfig.clientLanguage = "es";
        }

        // Obtención resumida
        ApiConfig.rmValue = "0";

        // Rebuilt after the codes and rmValue are refreshed, so the query carries the current
        // values.
        ApiConfig.apiPath = "/scripts/api_manager/api.php?key=YOUR_API_KEY&format=json&rm="+rmValue+"&tz="+timeZoneId+"&lang="+languageCode+"&clang="+clientLanguage+"&isocode="+countryCode+"&site=bsManagerAndroid&v="+ BSManagerApp.trimVersionName();

        ApiConfig.apiBaseUrl = "https://api.fantasy-league.example" + ApiConfig.apiPath;
        // After a reload this holds the same value as apiBaseUrl.
        ApiConfig.apiFullUrl = "https://api.fantasy-league.example" + ApiConfig.apiPath;

        // BUG_REPORT
        ApiConfig.bugReportUrl = "https://www.fantasy-league.example/ajax/addbug_v2.php?tz=" + timeZoneId + "&lang=" + languageCode + "&clang=" + clientLanguage + "&isocode=" + countryCode + "&site=bsManagerAndroid&version_os=" + Build.VERSION.RELEASE + "&version_app=" + BSManagerApp.versionName + "&device=android";

        // The rebuilt URL is logged only on debuggable builds.
        if(BSManagerApp.debuggable) {
            Log.i("TEST", "TEST URL_API WEB_SERVICE_URL = " + ApiConfig.apiBaseUrl);
        }
    }


    /********** MENU SLIDING *************/
    public static final Map<String, Integer> menuIconIds;

    static {
        // Maps menu item keys to integer ids from 0 to 13, each used once. A lookup for a key that
        // is not present returns null, and unboxing that null to int throws.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("ic_mlat_listteams", 0);
        map.put("ic_mlat_crearliga", 1);
        map.put("ic_mlat_searchliga", 2);
        map.put("ic_mlat_randomliga", 3);
        map.put("ic_mlat_rankings", 7);
        map.put("ic_mlat_avisos", 4);
        map.put("manager_menu_muro",6 );
        map.put("manager_menu_shop", 5);
        map.put("manager_menu_novedades", 8);
        map.put("manager_menu_resumen", 9);
        map.put("manager_menu_config", 10);
        map.put("manager_menu_about_us", 11);
        map.put("manager_menu_ayuda", 12);
        map.put("manager_menu_reporte", 13);
        // Wrapped as unmodifiable, so any later put throws UnsupportedOperationException.
        menuIconIds = Collections.unmodifiableMap(map);
    }

    /**
     * Maps menu keys to a section type: 1 for the main section, 2 for others, and 0 for the two
     * section header keys.
     */
    public static final Map<String, Integer> menuSections;

    static {
        //Tipo 0 por defecto.
        //Tipo 1 Principal.
        //Tipo 2 Otros.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("ic_mlat_listteams", 1);
        map.put("ic_mlat_crearliga", 1);
        map.put("ic_mlat_searchliga", 1);
        // This key set differs from menuIconIds: it has "ic_mlat_searchliga_random" and the header
        // keys, while menuIconIds has "ic_mlat_randomliga".
        map.put("ic_mlat_searchliga_random", 1);
        map.put("ic_mlat_rankings", 1);
        map.put("ic_mlat_avisos", 1);
        map.put("manager_menu_shop", 1);

        map.put("manager_menu_muro", 2);
        map.put("manager_menu_novedades", 2);
        map.put("manager_menu_resumen", 2);
        map.put("manager_menu_config", 2);
        map.put("manager_menu_about_us", 2);
        map.put("manager_menu_ayuda", 2);
        map.put("manager_menu_reporte", 2);
        map.put("manager_menu_princ_main_section", 0);
        map.put("manager_menu_princ_otros_section", 0);

        menuSections = Collections.unmodifiableMap(map);
    }


}
