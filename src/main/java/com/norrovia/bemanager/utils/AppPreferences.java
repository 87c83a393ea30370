/*
 * Stores and reads the app's per-device settings in one private SharedPreferences file: notice and
 * help flags, list sort choices, the current team, favourite teams, pending player actions, market
 * sorting, ranking filters and which league podiums were shown. Each instance opens the file in
 * its constructor and keeps one Editor for its whole life. Every setter writes through that editor
 * and calls apply(), so writes persist in the background while getters read the in-memory values
 * at once. Many setters return this so calls can be chained. Two lists are kept as delimited
 * strings: favourite team ids joined by commas, and podium league ids joined by underscores.
 */
package com.norrovia.bemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.models.Country;
import com.norrovia.bemanager.models.RegionZone;
import com.norrovia.bemanager.models.UserTeam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/*-
 * 
 * Sharedpreferences Manager
 * 
 */
public class AppPreferences {
	Context context;

	SharedPreferences prefs;
	/**
	 * Editor shared by every setter; each setter calls apply() right after its own puts, so no
	 * change is left pending on it between calls.
	 */
	SharedPreferences.Editor editor;

	/**
	 * Opens the session file in private mode, so only this app can read it; every instance built
	 * from a context of this app sees the same stored values.
	 */
	public AppPreferences(Context context) {
		super();
		this.context = context;
		this.prefs = this.context.getSharedPreferences(
				"com.norrovia.bemanager.BSMSession",
				Context.MODE_PRIVATE);
		this.editor = prefs.edit();
		this.editor.apply();
	}

	public AppPreferences setMenuSection(int value) {
		editor.putInt("com.norrovia.bemanager.preferences.manager_menuSection",
				value);
		editor.apply();
		return this;
	}
	
	public AppPreferences setLastNoticeRead(int id){
		editor.putInt("last_id_notice_read", id);
		editor.apply();
		return this;
	}
	
	public AppPreferences setShowedNoticeWelcome(boolean showed){
		editor.putBoolean("showed_notice_welcome", showed);
		editor.apply();
		return this;
	}
	
	public int getLastNoticeRead(){
		// Integer.MIN_VALUE marks that no notice has been read yet, so callers can tell it apart
		// from any real id.
		return prefs.getInt("last_id_notice_read", Integer.MIN_VALUE);
	}
	
	public boolean isShowedNoticeWelcome(){
//		Return false if its not saved
		return prefs.getBoolean("showed_notice_welcome", false);
	}
	
	/**
	 * Set this true when you exit from a league
	 * @param exit
	 */
	public void setExitLeague(boolean exit) {
		editor.putBoolean("exit_league", exit);
		editor.apply();
	}
	
	public boolean isExitLeague() {
		return prefs.getBoolean("exit_league",false);
	}

	
	/*-
	 * Teams sorter
	 */
	public String getTeamsSorter(){
		return prefs.getString("teams_sorter", "");
	}
	
	public AppPreferences setTeamsSorter(String sorterTo) {
		editor.putString("teams_sorter", sorterTo);
		editor.apply();
		return this;
	}

	/*-
	 * Ranking sorter
	 */
	public String getSorterRanking(){
		return prefs.getString("sorter_ranking", "");
	}

	public AppPreferences setSorterRanking(String sorterTo) {
		editor.putString("sorter_ranking", sorterTo);
		editor.apply();
		return this;
	}

	public AppPreferences setTeamSorterModeAsc(boolean value) {
		editor.putBoolean("team_sorter_mode_asc", value);
		editor.apply();
		return this;
	}

	public boolean isTeamSorterModeAsc() {
		return prefs.getBoolean("team_sorter_mode_asc", false);
	}

	/*-
	 * Button enabled
	 */
	public boolean isButtonEnabled(){
		boolean result = false;
		// The stored value is a millisecond timestamp, and the button counts as enabled only
		// within 10000 ms of setButtonEnabled(true). For example, stored 1000000 and now 1008000
		// gives 8000 <= 10000, so true; now 1011000 gives 11000, so false. A stored 0 (never set
		// or disabled) leaves the difference far above the limit.
		long enabled = prefs.getLong("button_enabled" , 0);
		if (new Date().getTime() - enabled <=10000){
			result = true;
		}
		return result;
	}

	public AppPreferences setButtonEnabled(boolean enable) {
		// Enabling stamps the current time, which opens the 10-second window read by
		// isButtonEnabled; disabling stores 0, which closes it at once.
		if (enable){
			editor.putLong("button_enabled", new Date().getTime());
			editor.apply();
		}
		else{
			editor.putLong("button_enabled", 0);
			editor.apply();
		}
		return this;
	}

	/*-
	 * Current Team ID
	 */
	public AppPreferences setCurrentTeamId(String teamId) {
		editor.putString("current_team_id", teamId);
		editor.apply();
		return this;
	}
	
	public String getCurrentTeamId() {
		return prefs.getString("current_team_id", null);
	}
	
	/*-
	 * cache refresh team
	 */
	public AppPreferences setCacheRefreshTeam(long value) {
		// The null checks on editor and prefs let these two methods skip the write, or return 0,
		// instead of throwing if either field is null.
		if(editor != null){
			editor.putLong("cache_refresh_team", value);
			editor.apply();
		}
		
		return this;
	}
	
	public long getCacheRefreshTeam() {
		// 0 is returned when no refresh time has been stored.
		return prefs != null ? prefs.getLong("cache_refresh_team", 0) : 0;
	}
	
	/*-
	 * favourites Teams
	 */
	public AppPreferences addFavouriteTeam(UserTeam userTeam) {
		// Appends a comma and the id to the saved string, so the value starts with a comma:
		// starting from "", adding 7 then 9 gives ",7,9". Duplicates are not checked, so adding
		// the same team twice stores its id twice.
		String favoritesSaved = getTeamsFavourites() + "," + userTeam.getId();
		editor.putString("teams_favourites", favoritesSaved);
		editor.apply();

		return this;
	}

	public AppPreferences removeFavouriteTeam(UserTeam userTeam) {
		String favoritesSaved = "";
		// The id is appended before tokenizing, and then every token equal to it (ignoring case)
		// is dropped, so all copies go and the result ends with a comma: ",7,9" minus 7 gives the
		// tokens 7, 9 and 7, and saves "9,".
		String favoritesOld = getTeamsFavourites() + "," + userTeam.getId();
		StringTokenizer st = new StringTokenizer(favoritesOld, ",");
		while (st.hasMoreElements()) {
			String idString = (String) st.nextElement();
			if (!idString.equalsIgnoreCase(userTeam.getId()))
				favoritesSaved = favoritesSaved + idString + ",";
		}
		editor.putString("teams_favourites", favoritesSaved);
		editor.apply();
		return this;
	}

	public String getTeamsFavourites() {
		// Users favourites saved teams with ID
		return prefs.getString("teams_favourites", "");
	}
	
	public List<String> getFavouriteTeamsList(){
		String saved = prefs.getString("teams_favourites", "");
		List<String> resultStringsList = new ArrayList<String>();
		
		// StringTokenizer skips empty pieces, so the leading or trailing commas left by add and
		// remove never yield empty ids; ",7,9" gives [7, 9].
		StringTokenizer st = new StringTokenizer(saved, ",");
		while (st.hasMoreElements()) {
			String idString = (String) st.nextElement();
			resultStringsList.add(idString);
		}
		
		return resultStringsList;
	}

	/*-
	 * Player action
	 */
	public void setPlayerActionDone(boolean value) {
		editor.putBoolean("com.norrovia.bemanager.extras.player_action_done", value);
		editor.apply();
	}
	
	public boolean isPlayerActionDone() {
		return prefs.getBoolean("com.norrovia.bemanager.extras.player_action_done", false);
	}
	
	public void setPlayerActionType(int value) {
		editor.putInt("com.norrovia.bemanager.extras.player_action_type", value);
		editor.apply();
	}
	
	public int getPlayerActionType() {
		return prefs.getInt("com.norrovia.bemanager.extras.player_action_type", 0);
	}
	
	public void setPlayerActionSell(String value) {
		editor.putString("com.norrovia.bemanager.extras.player_action_sell", value);
		editor.apply();
	}
	
	public String getPlayerActionSell() {
		return prefs.getString("com.norrovia.bemanager.extras.player_action_sell", "");
	}
	
	public void setPlayerActionBuy(String value) {
		editor.putString("com.norrovia.bemanager.extras.player_action_buy", value);
		editor.apply();
	}
	
	public String getPlayerActionBuy() {
		return prefs.getString("com.norrovia.bemanager.extras.player_action_buy", "");
	}
	
	public void setPlayerActionChange(String value) {
		editor.putString("com.norrovia.bemanager.extras.player_action_change", value);
		editor.apply();
	}
	
	public String[] getPlayerActionChangeIds() {
		String savedId = prefs.getString("com.norrovia.bemanager.extras.player_action_change", "");
		
		// A missing or empty value gives null rather than an empty array; otherwise the ids are
		// split on commas as saved, so "4,12" gives {"4","12"}.
		if(savedId != null && savedId.length() > 0){
			return savedId.split(",");
		}else
			return null;
	}
	
	public void setPlayerActionRole(int value) {
		editor.putInt("player_action_role", value);
		editor.apply();
	}
	
	public int getPlayerActionRole() {
		// Integer.MIN_VALUE is returned when no role has been saved.
		return prefs.getInt("player_action_role", Integer.MIN_VALUE);
	}


	/*-
	 * Market Sort Mode Up Down
	 */
	public void setMarketSortModeUpDown(int value) {
		editor.putInt("market_sort_mode_up_down", value);
		editor.apply();
	}
	
	public int getMarketSortModeUpDown() {
		return prefs.getInt("market_sort_mode_up_down", 0);
	}
	
	/*-
	 * Market Sort Type Price
	 */
	public void setMarketSortTypePrice(boolean value) {
		editor.putBoolean("market_sort_type_price", value);
		editor.apply();
	}
	
	public boolean isMarketSortTypePrice() {
		// Price sorting defaults to true and points sorting to false, so an unset market sorts by
		// price.
		return prefs.getBoolean("market_sort_type_price", true);
	}
	
	/*-
	 * Market Sort Type Points
	 */
	public void setMarketSortTypePoints(boolean value) {
		editor.putBoolean("market_sort_type_points", value);
		editor.apply();
	}
	
	public boolean isMarketSortTypePoints() {
		return prefs.getBoolean("market_sort_type_points", false);
	}

	/*-
	 * Generic methods
	 */
	public AppPreferences setInt(String key, int value){
		editor.putInt(key, value);
		editor.apply();
		return this;
	}
	
	public int getInt(String key) {
		// -99 is returned for any key never stored, so a stored -99 cannot be told apart from a
		// missing key.
		return prefs.getInt(key, -99);
	}
	
	public AppPreferences removeKey(String key) {
		editor.remove(key);
		editor.apply();
		return this;
	}

	/**
	 * Sets the help user status flag
	 * @param bool
	 */
	public void setHelpUserStatus(boolean bool) {
		editor.putBoolean("help_user_status", bool);
		editor.apply();
	}

	/**
	 * Returns the help user status flag, true if not saved
	 */
	public boolean isHelpUserStatus() {
		// Defaults to true, so the flag is on until false is stored.
		return prefs.getBoolean("help_user_status",true);
	}


	/*-
	 * Google Play pending consumes
	 */
	public void setGooglePlayPendingConsumes(boolean value) {
		editor.putBoolean("google_play_pending_consumes", value);
		editor.apply();
	}

	public boolean isGooglePlayPendingConsumes() {
		// Defaults to true when never stored, so pending consumes are assumed until false is
		// saved.
		return prefs.getBoolean("google_play_pending_consumes", true);
	}
	
	/**
	 * 
	 * Ranking Filter COUNTRY 
	 * 	
	 */
	
	/**
	 * Set ranking filter country
	 */
	public void setRankingFilterCountry(Country ranking_filter_country) {
		// A null country is ignored and keeps the previous filter. The iso code and the name are
		// stored together so getRankingFilterCountry can rebuild the same Country.
		if (ranking_filter_country!=null) {
			editor.putString("ranking_filter_country_iso", ranking_filter_country.getIsocode());
			editor.putString("ranking_filter_country_name", ranking_filter_country.getCountryName());
			editor.apply();
		}
	}	


	/*-
	 * Puts default country in filter
	 */
	public Country getRankingFilterCountry() {
		// When no filter is saved, falls back to the app-wide BSManagerApp.country. It builds a
		// Locale with only that region set, so getDisplayName gives the country name in the device
		// language. If that code is null, the fallback iso is null and the name comes from an
		// empty region.
		String defaultCountry = BSManagerApp.country;
		Locale loc = new Locale("",defaultCountry != null ? defaultCountry : "");
		String defaultName = loc.getDisplayName();
		String iso = prefs.getString("ranking_filter_country_iso", defaultCountry);
		String name = prefs.getString("ranking_filter_country_name", defaultName);
		Country c = new Country(iso,name);
		return c;
	}
	
	
	/**
	 * 
	 * Ranking Filter REGION ZONE
	 * 	
	 */
	public RegionZone getRankingRegionZone() {
		// Unsaved values fall back to the code "all", the localized R.string.cualquiera label and
		// an empty user code.
		String code = prefs.getString("ranking_filter_cp", "all");
		String name = prefs.getString("ranking_zone", context.getResources().getString(R.string.cualquiera));
		String user_code = prefs.getString("ranking_user_cp", "");
		RegionZone region = new RegionZone(code, name, user_code);
		return region;
	}
	
	public void setRankingRegionZone(RegionZone region) {
		editor.putString("ranking_filter_cp", region.getCode());
		editor.putString("ranking_zone", region.getName());
		editor.putString("ranking_user_cp", region.getUserCode());
		editor.apply();
	}

	/**
	 * 
	 * Ranking Filter LEVEL
	 * 	
	 */
	public int getRankingFilterLevel() {
		// Level 2 is returned until a level is saved.
		return prefs.getInt("ranking_filter_level", 2);
	}

	public void setRankingFilterLevel(int level) {
		editor.putInt("ranking_filter_level", level);
		editor.apply();
	}
	
	/**
	 * 
	 * Ranking Filter TEAMS
	 * 	
	 */
	public String getRankingFilterTeams() {
		return prefs.getString("ranking_filter_teams", "");
	}

	public void setRankingFilterTeams(String teams) {
		editor.putString("ranking_filter_teams", teams);
		editor.apply();
	}

	/**
	 * 
	 * Shop Buy item
	 * 	
	 */
	public void setShopBuyItem(boolean value) {
		editor.putBoolean("shop_buy_item", value);
		editor.apply();
	}
	
	public boolean isShopBuyItem() {
		return prefs.getBoolean("shop_buy_item",false);
	}

	/*-
	 * Last connect day
	 */
	public long getLastConnectDay() {
		return prefs.getLong("last_connect_day", 0);
	}

	public void setLastConnectDay(long value) {
		editor.putLong("last_connect_day", value);
		editor.apply();
	}
	
	/**
	 * 
	 * League podium
	 */
	
	/** Whether the league's podium has yet to be shown. */
	public boolean shouldShowPodium(String idLeague) {
		// True while the id has not been recorded by markPodiumShown.
		return isNotInLeaguePodium(idLeague);
	}

	/** Records that the league's podium was shown. */
	public void markPodiumShown(String idLeague) {
		addLeaguePodium(idLeague);
	}

	public void addLeaguePodium(String idLeague) {
		// Ids are kept in one underscore-joined string. The first id is stored alone and later
		// ones are appended: "" then 12 then 34 gives "12_34". Duplicates are not filtered.
		String ids = prefs.getString("league_podium", "");
		if(!ids.equalsIgnoreCase(""))
			ids = ids+"_"+idLeague;
		else
			ids = idLeague;
		editor.putString("league_podium", ids);
		editor.apply();
	}
	
	public void clearLeaguePodium() {
		// Emptying the string makes isNotInLeaguePodium return true for any non-empty id.
		editor.putString("league_podium", "");
		editor.apply();
	}
	
	public boolean isNotInLeaguePodium(String idLeague) {
		String ids = prefs.getString("league_podium", "");
		// Splits on underscores and compares each id ignoring case; for "12_34", id 34 returns
		// false and id 5 returns true.
		String[]arrayIds = ids.split("_");
		
		if(arrayIds==null || arrayIds.length==0)
			return true;
		
		for(int i=0; i<arrayIds.length; i++) {
			if(arrayIds[i].equalsIgnoreCase(idLeague))
				return false;
		}
		
		return true;
	}
	

}
