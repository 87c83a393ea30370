/*
 * Process-wide setup that runs in onCreate: crash reporting, analytics, a foreground listener,
 * session storage and a set of static locale, device and version values that other screens read.
 * When ForegroundTracker reports the app in the foreground, the remote config is fetched again. A
 * good response replaces the shared static config, and if that config asks for a higher version
 * than the installed one, the force-update screen opens. getConfigApp builds a default config when
 * nothing has been set or fetched. The static fields only hold real values after onCreate has run.
 */
package com.norrovia.bemanager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.norrovia.bemanager.activities.ForceUpdateActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.utils.ApiConfig;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ForegroundTracker;
import com.norrovia.bemanager.utils.SessionManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BSManagerApp extends Application {

	public static String language;
	public static String languageSetting;
	public static String country;
	public static String configPath;

	/**
	 * Filled in onCreate from DisplayUtils.getScreenDensityDpi; screenHeight is filled from
	 * DisplayUtils.getMemoryClass2.
	 */
	public static int screenWidth;
	public static float screenDensity;
	public static int screenHeight;
	public static String versionName;
	/**
	 * Read once when the class loads, so a later change of the device time zone does not show
	 * here.
	 */
	public static String timeZone = TimeZone.getDefault().getID();
	public static boolean debuggable = false;
	public static boolean developmentMode = false;
	public static int versionCode;
	public static String sdkVersion;
	public static String deviceName;
	private static ImageLoader helper;
	/**
	 * Static so every component reads the same session; it is created in onCreate before the
	 * country lookup that reads from it.
	 */
	private static SessionManager sessionManager;
	private SharedPreferences sessionPrefs;
	/**
	 * Shared by setConfigApp, the foreground refetch and getConfigApp; stays null until one of
	 * them fills it.
	 */
	private static ConfigApp configApp;

	public static GoogleAnalytics analytics;
	public static Tracker appTracker;

	/**
	 * Per-name tracker cache, filled on first request by getTracker and guarded by that method's
	 * lock.
	 */
	HashMap<TrackerName, Tracker> trackers = new HashMap<>();

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER
	}

	public ImageLoader getHelper() {
		return helper;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(BSManagerApp.class.getSimpleName(),"onCreate");
		//fabric
		Fabric.with(this, new Crashlytics());

		// Each foreground notification triggers a new config fetch, which can replace configApp
		// and open the force-update screen.
		ForegroundTracker.Listener foregroundListener = new ForegroundTracker.Listener() {
			@Override
			public void onForeground() {
				Log.e(BSManagerApp.class.getSimpleName(),"foreground");
				fetchConfig();
			}

			@Override
			public void onBackground() {
				Log.e(BSManagerApp.class.getSimpleName(),"background");
			}
		};
		ForegroundTracker.get(this).addListener(foregroundListener);
		analytics = GoogleAnalytics.getInstance(this);
		// The dispatch period is in seconds, so queued hits are sent every three minutes.
		analytics.setLocalDispatchPeriod(180);
		appTracker = analytics.newTracker("UA-XXXXXXXX-X");
		appTracker.enableExceptionReporting(false);
		appTracker.enableAdvertisingIdCollection(true);
		appTracker.enableAutoActivityTracking(false);
		// Whether the application is built as debuggable
		debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		// Must run before the country lookup below, which reads from sessionManager.
		SharedPreferences sessionManagerPrefs = getSharedPreferences("com.norrovia.bemanager.BSMUserSession", Context.MODE_PRIVATE);
		sessionManager = new SessionManager(sessionManagerPrefs);
		initHelper(getApplicationContext());
	    sessionPrefs = getSharedPreferences("com.norrovia.bemanager.BSMSession", Context.MODE_PRIVATE);
		// Coge el idioma de ajustes && items
		language = Locale.getDefault().getLanguage();
		// Galician, Basque and Catalan locales fall back to Spanish; for example, a device set to
		// ca-ES yields language es.
		if ( language.equalsIgnoreCase("gl") || language.equalsIgnoreCase("eu") || language.equalsIgnoreCase("ca") ){
			language = "es";
		}
		
		// The saved language setting wins, and the device language is only its default; the same
		// fallback to es applies.
		languageSetting = sessionPrefs.getString("app_setting_opt_language_values", Locale.getDefault().getLanguage());
		if ( languageSetting.equalsIgnoreCase("gl") || languageSetting.equalsIgnoreCase("eu") || languageSetting.equalsIgnoreCase("ca") ){
			languageSetting = "es";
		}
		
		sdkVersion = Build.VERSION.SDK_INT + "";
		deviceName =  buildDeviceName();
		country = sessionManager.getCountry();
		// Country comes from the session first. If that is missing or empty, it comes from the
		// saved setting, whose default is the SIM country, and finally from the locale country in
		// lower case, for example es for es_ES.
		if ( country == null || country.equalsIgnoreCase("") ){
			
			try{
				TelephonyManager tm =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				country = sessionPrefs.getString("app_setting_opt9_values", AppUtils.getSimCountryCode(tm));
			}catch(ClassCastException cce){
				country = Locale.getDefault().getCountry().toLowerCase();
			}
			
			if ( country == null || country.equalsIgnoreCase("") ){
				country = Locale.getDefault().getCountry().toLowerCase();
			}
		}
		screenWidth = DisplayUtils.getScreenDensityDpi(getApplicationContext());
		// Defaults to 1.0 so that a failure reading the display metrics still leaves a usable
		// scale.
		screenDensity = 1.0f;
		try {
			screenDensity = getResources().getDisplayMetrics().density;
		} catch (Exception e) {
		}
		screenHeight = DisplayUtils.getMemoryClass2(getApplicationContext());
		// If the package lookup throws, versionCode stays 0 and versionName stays empty.
		versionCode = 0;
		versionName = "";
		try {
			versionCode = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
			versionName = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			// Rewrites the static versionName into its short form, for example 2.4.1 becomes 241.
			trimVersionName();
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		ApiConfig.reloadConfig();
	    // Only builds the path of a config entry under the app cache directory; nothing is read or
	    // written here.
	    configPath = getCacheDir() + File.separator + "config";
	}

	/**
	 * Builds a device label without spaces. When MODEL already starts with MANUFACTURER (a
	 * case-sensitive check), only the model is used; otherwise the capitalized manufacturer is
	 * added as a prefix. Manufacturer samsung with model SM G900F gives Samsung_SM_G900F.
	 */
	private String buildDeviceName(){
		String name ="";
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;

		if(model.startsWith(manufacturer)){
			name =capitalize(model);
			if ( name != null ){
				name = name.replace(" ", "_");
			}
			else{
				name = "";
			}
		}else {
			name = capitalize(manufacturer) + "_" + model;
			if ( name != null ){
				name = name.replace(" ", "_");
			}
			else{
				name = "";
			}
		}
		return name;
	}
	/**
	 * Uppercases only the first character and returns an empty string for null or empty input, so
	 * callers never get null back.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return  Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static void initHelper(Context ctx){
		helper = new ImageLoader();
	}

	/**
	 * Writes the shared static, so the value is seen through every accessor and can later be
	 * overwritten by the foreground refetch.
	 */
	public void setConfigApp(ConfigApp configApp) {
		BSManagerApp.configApp = configApp;
	}

	/**
	 * Falls back to ConfigApp.initialize when no config has been set or fetched yet, and keeps
	 * that result.
	 */
	public ConfigApp getConfigApp() {
		if ( configApp == null ){
			configApp = ConfigApp.initialize();
		}
		return configApp;
	}

	/**
	 * Alias of getConfigApp; getUserData, getUserSession and getSessionManager likewise all return
	 * the same SessionManager.
	 */
	public ConfigApp getSettings() {
		return getConfigApp();
	}

	public SessionManager getUserData() {
		return sessionManager;
	}

	public SessionManager getUserSession() {
		return sessionManager;
	}

	/**
	 * Removes all dots and keeps at most three characters, changing the static versionName in
	 * place: 1.2.10 becomes 1210 and then 121. A null versionName is returned unchanged.
	 */
	public static String trimVersionName(){
		if ( versionName != null ){
			versionName = versionName.replaceAll("\\.","");
			if ( versionName.length() > 3 ) {
				versionName = versionName.substring(0, 3);
			}
		}
		return versionName;
	}

	/**
	 * Obtenemos el session manager
	 * @return session Manager
     */
	public SessionManager getSessionManager(){
		return sessionManager;
	}


	/**
	 * Creates each tracker at most once per name and caches it; the lock makes two threads asking
	 * for the same name share one tracker. A null name misses the cache, matches neither branch
	 * and throws.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			if ( trackerId == TrackerName.APP_TRACKER ){
				t = analytics.newTracker("UA-XXXXXXXX-X");
			}
			else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.google_analytics_global_config);
			}
			else {
				throw new RuntimeException("Debes elegir un BSManagerApp.TrackerName para realizar esta acción");
			}
				trackers.put(trackerId, t);

		}
		return trackers.get(trackerId);
	}
	/**
	 * Runs asynchronously; a failure is only logged and leaves the current configApp in place.
	 */
	private void fetchConfig(){
		RestApiRequests.loadConfigApp(new Callback<APIResponse<ConfigApp>>() {

			@Override
			public void success(APIResponse<ConfigApp> configAppAPIResponse, Response response) {
				handleResponse(configAppAPIResponse, response);
			}

			@Override
			public void failure(RetrofitError error) {
				Log.e(BSManagerApp.class.getSimpleName(),""+error.getMessage());
			}

			private void handleResponse(APIResponse<ConfigApp> responseObject, Response response) {
				// A missing body, an error flag or empty data leaves the previous config untouched
				// and skips the version check.
				if ( responseObject == null || responseObject.hasError() || responseObject.getData() == null ){
					return;
				}
				configApp = responseObject.getData();
				Log.d(BSManagerApp.class.getSimpleName(),"configApp updated successfully");
				checkForceUpdate();
			}
		});
	}

	/**
	 * NEW_TASK is required because the activity is started from the Application context, which has
	 * no task of its own.
	 */
	private void checkForceUpdate() {
		if(isUpdateRequired(configApp.getVersionManager())){
			Intent intent = new Intent(getApplicationContext(),ForceUpdateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Compares installed and required versions as integers after removing dots: installed 1.2.3
	 * gives 123, so a required 124 returns true. Any parse or lookup failure, including a null
	 * version, yields false, so no update is forced.
	 */
	private boolean isUpdateRequired(String version){
		boolean res = false;
		try {
			int actual = Integer.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", ""));
			int newVersion = Integer.valueOf(version);
			if(actual < newVersion){
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
