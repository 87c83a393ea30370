package com.norrovia.bemanager.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.models.UserPopup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one SharedPreferences file holding the logged-in user's session; a single Editor is
 * created once and reused by every setter.
 */
public class SessionManager {
	private final String TAG = SessionManager.class.getSimpleName();

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public SessionManager(SharedPreferences prefs) {
		super();
		this.prefs = prefs;
		// All writes in this class go through this shared editor, so a pending edit from one
		// method is flushed by whichever method next calls commit or apply.
		this.editor = this.prefs.edit();
	}

	/**
	 * Get stored session data
	 * 
	 * @return
	 */
	public HashMap<String, String> getUserData() {
		// A key that was never saved maps to null here, so containsKey alone does not prove a
		// usable value.
		HashMap<String, String> user = new HashMap<String, String>();

		user.put("id", prefs.getString("id", null));
		user.put("email", prefs.getString("email", null));
		user.put("username", prefs.getString("username", null));
		user.put("hash", prefs.getString("hash", null));
		user.put("avatar", prefs.getString("avatar", null));

		return user;
	}

	/**
	 * Clear session details
	 * */
	public void clearSession() {
		// Clearing all data from Shared Preferences
		editor.clear();
		// commit writes synchronously and blocks the calling thread until the file is written,
		// unlike apply used elsewhere.
		editor.commit();
	}

	/**
	 * Get login state
	 * */
	public boolean isLoggedIn() {
		return prefs.getBoolean("IsLoggedIn", false);
	}
	
	/**
	 * Save a user to Session.
	 */
	public void saveUser(User u) {

		// Keys are removed first so fields the new user lacks do not keep the previous user's
		// values; keys such as "popup" or "gcm_token" are not in this list and are only
		// overwritten if put below.
		editor.remove("IsLoggedIn");
		editor.remove("id");
		editor.remove("email");
		editor.remove("username");
		editor.remove("postal_code");
        editor.remove("hash");
        editor.remove("avatar");
        editor.remove("num_teams");
        editor.remove("coins");
        editor.remove("birthday");
        editor.remove("country");
        editor.remove("language");
        editor.remove("notifications");
		editor.remove("default_username");
		
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("id", u.getId());
		editor.putString("email", u.getEmail());
		editor.putString("username", u.getUsername());
		editor.putString("postal_code", u.getPostalCode());
		editor.putString("avatar", u.getAvatar());
		editor.putInt("num_teams", u.getNumTeams());
		editor.putInt("coins", u.getCoins());
        editor.putString("birthday", u.getBirthday());
        editor.putString("country", u.getCountry());
        editor.putString("language", u.getLanguage());
        editor.putString("notifications", u.getNotifications());
        editor.putString("default_username", u.getDefault_username());
        // Stored under the singular key "pending_notice", which is the key getPendingNotice reads.
        editor.putString("pending_notice", u.getPending_notices());
		
		UserPopup userPopup = u.getPopup();
		// An empty string stands for "no popup"; getPopup then parses "" and returns null.
		String userPopupJson = "";
		if (userPopup!=null)
			userPopupJson = new Gson().toJson(userPopup);
		
		editor.putString("popup", userPopupJson);
		// The country is set before reloading the API config, so the reload sees the new user's
		// country.
		BSManagerApp.country = u.getCountry();
		ApiConfig.reloadConfig();

		// Storing encoded hash
		if (u.getHash()!=null && u.getHash().contains("|")) {
			String hashEnc = RestApiRequests.encodeUrl(u.getHash());
			editor.putString("hash", hashEnc);
		}
		else
			editor.putString("hash", u.getHash());

		// apply writes asynchronously, so code reading the file right after may see the new values
		// in memory but not yet on disk.
		editor.apply();
	}

	
	/**
	 * Get logged user avatar
	 * @return
	 */
	public String getAvatar() {
		return prefs.getString("avatar", null);	
	}
	
	/**
	 * Get logged user username, returns null if not logged in
	 * 
	 * @return
	 */
	public String getUsername() {
		return prefs.getString("username", null);
	}
	
	/*-
	 * Returns true if the user has the default username
	 */
	public boolean isDefaultUsername() {
		// Missing key counts as default, so a fresh install or cleared session reports true.
		return prefs.getString("default_username", "1").equalsIgnoreCase("1");
	}

    /**
     * Get hash with defaults. Check to call this function only in a logged in environment
     * @return
     */
    public String getHash() {
        String hash= "";
        // getUserData always returns a map with a "hash" key, so this yields the stored value or
        // null, not "".
        if (getUserData()!=null && getUserData().containsKey("hash"))
			hash = getUserData().get("hash");
        return hash;
    }


	/** The session hash, under the names its callers give it. */
	public String getToken() { return getHash(); }

	public String getUserToken() { return getHash(); }

	public String getSessionKey() { return getHash(); }

	public String getUserId() { return getHash(); }

	public String getUserAlias() { return getUsername(); }

	public String getLocality() { return getPostalCode(); }

	public String getBirthdate() { return getBirthday(); }

	public void setUser(User u) { saveUser(u); }

	public void logout() { clearSession(); }

	/**
     * Saves only the hash value. Useful in case you haven't user data but have a valid hash
     *
	 * @param hash
	 */
	public void setHash(String hash) {
        if (hash!=null && hash.contains("|")) {
            String hashEnc = RestApiRequests.encodeUrl(hash);
            editor.putString("hash", hashEnc);
        }
        else
            editor.putString("hash", hash);
        editor.apply();
    }

    /*-
     * Returns null if not logged in
     */
    public String getId() {
        String id = "";
        // Returns null, not "", when no id is stored, because the key is always present in the
        // map.
        if (getUserData()!=null && getUserData().containsKey("id"))
            id = getUserData().get("id");
        return id;
    }
	
	/**
	 * Returns null if not logged in
	 */
	public String getEmail() {
		String email = "";
		if (getUserData()!=null && getUserData().containsKey("email"))
			email = getUserData().get("email");
        return email;
    }

	/**
	 * Get GCM Token
	 * @return
	 */
	public String getGcmToken(){
		return prefs.getString("gcm_token", null);	
	}
	
	/**
	 * Set GCM Token
	 * @param value
	 */
	public void setGcmToken(String value){
		editor.putString("gcm_token", value);
        // Synchronous write; also flushes any earlier uncommitted edits made on the shared editor.
        editor.commit(); // save changes
	}

	/**
	 * Number of teams
	 */
	public int getNumTeams() {
		return prefs.getInt("num_teams", 0);
	}

	/**
	 * Update team num
	 */
	public void setNumTeams(int n_teams) {
		editor.putInt("num_teams", n_teams);
        editor.commit(); // save changes
	}

	/**
	 * Number of coins
	 */
	public int getCoins() {
		return prefs.getInt("coins", 0);
	}
	
	/**
	 * Sets the user avatar
	 */
	public void setAvatar(String avatar) {
		editor.putString("avatar", avatar);
        editor.commit(); // save changes
		
	}
	
	public String getUsernameOrEmpty(){
		return prefs.getString("username", "");
	}
	

	/**
	 * Sets the user birthday
	 */
	public void setBirthday(String value) {
		editor.putString("birthday", value);
        editor.commit(); // save changes
		
	}
	
	/**
	 * Returns user's birthday
	 */
	public String getBirthday() {
		return prefs.getString("birthday", "");
	}

	
	public String getCountry() {
		return prefs.getString("country", "");
	}
	
	public String getPostalCode() {
		return prefs.getString("postal_code", "");
	}
	
	public String getNotifications(){
		return prefs.getString("notifications", "no");
	}
	
	public UserPopup getPopup(){
		return parsePopup(prefs.getString("popup", ""));
	}

	public String getPendingNotice() { return prefs.getString("pending_notice", "0"); }
	
	public void clearPopup(){
		editor.putString("popup", "");
        editor.commit(); // save changes
		
	}
	
	// Returns null if the stored popup is not valid JSON
	private UserPopup parsePopup(String json){
		UserPopup userPopup = new UserPopup();
		
		  JSONObject obj;
		try {
			obj = new JSONObject(json);
			userPopup = new Gson().fromJson(obj.toString(), UserPopup.class);

		} catch (JSONException e) {
			e.printStackTrace();
			userPopup = null;
		}
		
		return userPopup;
		
	}

}
