/*
 * Holds the app's remote configuration and loads or stores it as JSON at BSManagerApp.configPath.
 * initialize reads the whole file and parses it with Gson through ConfigAppDeserializer, returning
 * null when no path is set or on any failure; save overwrites the same file with a JSON string. A
 * static reading flag shared by both makes save do nothing while initialize is reading. The
 * instance methods are lookups over the loaded lists: competitions by id or name, point-range
 * colors, messages and images, match event legends, help menus, cache times and country rankings.
 */
package com.norrovia.bemanager.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.deserializers.ConfigAppDeserializer;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigApp {

    public static final String FILE_CONFIG_NAME = "config";
    /**
     * Equals 900000; getTimeSessionExpire returns it when no auth section is loaded.
     */
    public static final long DEFAULT_EXPIRE_TIME = 1000 * 60 * 15;

    private ConfigAuth auth;
    private ConfigUser user;
    private ConfigTeams teams;
    private ConfigLeagues leagues;
    private String news_url;
    private String faq_url;
    private ArrayList<ConfigCompetition> competitions;
    private String version_manager;
    private List<String> shopItems;
    private List<PlayersFilter> filter_players;
    private ConfigNotice notice;
    private List<ConfigHelp> menu_help;
    private ConfigNotice notice_welcome;
    /**
     * Read by getCacheFor and set only through setCache.
     */
    private List<ConfigCache> cacheTime;
    private String kBill;
    private String store_key;
    private ConfigRankings ranking;
    private String sort_teams;
    private List<ConfigPurchase> purchases;
    /**
     * Point ranges read by the color, message and image lookups; each entry carries player bounds
     * min and max and team bounds team_min and team_max.
     */
    private List<ConfigPlayerPointColor> colors;
    private List<MatchEvents> legend_events;

    /**
     * Static and shared by all callers: true only while initialize is reading, and during that
     * time save returns without writing.
     */
    private static boolean reading = false;

    /**
     * Case-sensitive allow list for getMatchEventIconByKey: List.contains uses equals, so a key
     * such as GOALS is refused there even though the legend search itself ignores case.
     */
    static List<String> eventKeysAllowed = Arrays.asList("in", "out", "goals", "redcard", "yellowcard", "secyellowcard", "pengoals", "assists", "owngoals", "penmissed", "pensaved");

    public static ConfigApp initialize() {
        ConfigApp config = null;
        // With no config path the method returns null without touching the reading flag.
        if (BSManagerApp.configPath != null) {
            reading = true;
            BufferedReader reader = null;
            try {
                FileReader fin = new FileReader(BSManagerApp.configPath);
                reader = new BufferedReader(fin);
                StringBuilder sb = new StringBuilder();
                String str = reader.readLine();
                // readLine strips line terminators, so lines are joined with no separator; JSON
                // does not need whitespace between tokens, so the parse still works.
                while (str != null) {
                    sb.append(str);
                    str = reader.readLine();
                }

                String json = sb.toString();

                Type configType = new TypeToken<ConfigApp>() {
                }.getType();
                //Init the custom deserializer
                ConfigAppDeserializer configAppDeserializer = new ConfigAppDeserializer();
                //Register the deserializer for the config type
                GsonBuilder gsonBuilder = new GsonBuilder();
                // The custom deserializer is bound to the exact ConfigApp type, so Gson uses it
                // for the top-level object instead of plain field reflection.
                gsonBuilder.registerTypeAdapter(configType, configAppDeserializer);
                Gson gson = gsonBuilder.create();
                config = gson.fromJson(json, configType);
            } catch (Exception e) {
                // Any read or parse failure, including a missing file, makes the result null, so
                // callers must check it.
                config = null;
                e.printStackTrace();
            } finally {
                // Closing the BufferedReader also closes the FileReader it wraps.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cleared after the finally block so that save can write again once reading ends.
            reading = false;
        }
        return config;
    }

    public static void save(String json) {
        // A null json, no configured path or a read in progress makes this a silent no-op.
        if (json != null && BSManagerApp.configPath != null && !reading) {
            try {
                File file = new File(BSManagerApp.configPath);
                // createNewFile returns false when the file already exists, and the next condition
                // still accepts that case.
                boolean newFile = file.createNewFile();

                // Truncate this file if it already exists
                if (file.exists() || newFile) {
                    FileWriter writer = new FileWriter(file);
                    writer.write(json);
                    writer.flush();
                    writer.close();
                }

            } catch (Exception e) {
                // Write errors are only printed, so the caller gets no signal that the file was
                // not saved.
                e.printStackTrace();
            }


        }
    }

    public ConfigAuth getAuth() {
        return auth;
    }

    public void setAuth(ConfigAuth auth) {
        this.auth = auth;
    }

    public ConfigTeams getTeams() {
        return teams;
    }

    public ConfigUser getUser() {
        return user;
    }

    public void setUser(ConfigUser user) {
        this.user = user;
    }

    public void setTeams(ConfigTeams teams) {
        this.teams = teams;
    }

    public ConfigLeagues getLeagues() {
        return leagues;
    }

    public void setLeagues(ConfigLeagues leagues) {
        this.leagues = leagues;
    }

    public ArrayList<ConfigCompetition> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(ArrayList<ConfigCompetition> competitions) {
        this.competitions = competitions;
    }

    public void setCache(List<ConfigCache> cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getVersionManager() {
        return version_manager;
    }

    public void setVersionManager(String version_manager) {
        this.version_manager = version_manager;
    }

    public List<String> getShopItems() {
        return shopItems;
    }

    public void setShopItems(List<String> shopItems) {
        this.shopItems = shopItems;
    }

    public void setNotice(ConfigNotice notice) {
        this.notice = notice;
    }

    public ConfigNotice getNotice() {
        return notice;
    }

    public ConfigNotice getNoticeWelcome() {
        return notice_welcome;
    }

    public void setNoticeWelcome(ConfigNotice notice_welcome) {
        this.notice_welcome = notice_welcome;
    }

    public String getNewsUrl() {
        return news_url;
    }

    public void setNewsUrl(String news_url) {
        this.news_url = news_url;
    }

    public String getFaqUrl() {
        return faq_url;
    }

    public void setFaqUrl(String faq_url) {
        this.faq_url = faq_url;
    }

    public void setMenu_help(List<ConfigHelp> menu_help) {
        this.menu_help = menu_help;
    }

    public void setkBill(String kBill) {
        this.kBill = kBill;
    }

    public String getkBill() {
        return kBill;
    }

    public String getStore_key() {
        return store_key;
    }

    public void setStore_key(String store_key) {
        this.store_key = store_key;
    }

    public void setRanking(ConfigRankings ranking) {
        this.ranking = ranking;
    }

    /**
     * Method that checks if app has the minimum fields necesary to work properly.
     *
     * @return true if app has the minimum necesary fields, false if any of this values is null
     */
    public boolean checkConfigAppFields() {
        // Other sections such as user, notice or colors may still be null when this returns true.
        return auth != null && teams != null && leagues != null && competitions != null;
    }

    public String getTeamSorter() {
        return sort_teams;
    }

    public void setTeamSorter(String teamSorter) {
        this.sort_teams = teamSorter;
    }

    public List<PlayersFilter> getPlayersFilters() {
        return filter_players;
    }

    public void setPlayersFilters(List<PlayersFilter> playersFilters) {
        this.filter_players = playersFilters;
    }

    public ConfigCompetition getCompetitionsById(String id) {
        ConfigCompetition competitionResult = null;
        if (competitions != null) {
            for (ConfigCompetition competition : competitions) {
                // The id match ignores case and the first matching entry wins; null entries are
                // skipped, and null is returned when nothing matches.
                if (competition != null && competition.getId().equalsIgnoreCase(id)) {
                    competitionResult = competition;
                    break;
                }
            }
        }
        return competitionResult;
    }

    public List<ConfigPurchase> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<ConfigPurchase> purchases) {
        this.purchases = purchases;
    }

    public List<String> getTeamsShortNameByCompetitionId(String competitionId) {
        // Always returns a list, empty when the competition or its teams are missing; null
        // TeamDetail entries are skipped and team order is kept.
        List<String> result = new ArrayList<>();
        ConfigCompetition config = getCompetitionsById(competitionId);
        if (config != null) {
            List<TeamDetail> teams = config.getTeams();
            if (teams != null) {
                for (int i = 0; i < teams.size(); i++) {
                    TeamDetail td = teams.get(i);
                    if (td != null) {
                        result.add(td.getShortName());
                    }
                }
            }
        }
        return result;
    }

    public List<String> getTeamsNameByCompetitionId(String competitionId) {
        // Same walk as getTeamsShortNameByCompetitionId, but it collects full names.
        List<String> result = new ArrayList<>();
        ConfigCompetition config = getCompetitionsById(competitionId);
        if (config != null) {
            List<TeamDetail> teams = config.getTeams();
            if (teams != null) {
                for (int i = 0; i < teams.size(); i++) {
                    TeamDetail td = teams.get(i);
                    if (td != null) {
                        result.add(td.getName());
                    }
                }
            }
        }
        return result;
    }

    public void setLegend_events(List<MatchEvents> legend_events) {
        this.legend_events = legend_events;
    }

    public void setColors(List<ConfigPlayerPointColor> colors) {
        this.colors = colors;
    }

    public String getColorHexByPoints(double points) {
        // Default used when colors is null or no range holds the points.
        String color = "#000000";
        if (colors != null) {
            for (ConfigPlayerPointColor c : colors) {
                // Both bounds are inclusive and the first matching entry wins: with ranges 0..2
                // and 2..4, points 2 take the first entry and points 3.5 the second, giving #
                // followed by that entry's color.
                if (points >= c.min && points <= c.max) {
                    color = "#" + c.color;
                    break;
                }
            }
        }
        return color;
    }

    public String getColorResLabeByPoints(double points) {
        // Builds a resource name from the matching entry's key, using the same ranges as
        // getColorHexByPoints; with no match the suffix is 2.
        String color = "alineacion_points_2";
        if (colors != null) {
            for (ConfigPlayerPointColor c : colors) {
                if (points >= c.min && points <= c.max) {
                    color = "alineacion_points_" + c.key;
                    break;
                }
            }
        }
        return color;
    }

    public String getColorHexTotalRoundPoints(double points) {
        String color = "#000000";
        if (colors != null) {
            for (ConfigPlayerPointColor c : colors) {
                // Uses the team_min and team_max range, not the per-player min and max.
                if (points >= c.team_min && points <= c.team_max) {
                    // Keys 3 and 4 (case ignored) get fixed hex values instead of the entry's own
                    // color.
                    if (c.key.equalsIgnoreCase("3")) {
                        color = "#D39e35";
                    } else if (c.key.equalsIgnoreCase("4")) {
                        color = "#63914B";
                    } else {
                        color = "#" + c.color;
                    }
                    break;
                }
            }
        }
        return color;
    }

    public String getMessageTotalRoundPoints(Context c, double points) {
        if (colors != null) {
            for (ConfigPlayerPointColor cm : colors) {
                if (points >= cm.team_min && points <= cm.team_max) {
                    // Returns the first matching entry's msg directly; the string resource is used
                    // only when nothing matches or colors is null.
                    return cm.msg;
                }
            }
        }
        return c.getResources().getString(R.string.round_points_msg_b);
    }

    public int getImageTotalRoundPoints(Context c, double points) {
        // Default image, also kept when no range matches.
        int result = DisplayUtils.getDrawableResourceId(c, "msg_coach_entero_present");
        if (colors != null) {
            for (ConfigPlayerPointColor cm : colors) {
                // Player ranges are scaled by 8 for a team total: an entry with min 5 and max 6
                // matches totals from 40 to 48 inclusive.
                if (points >= cm.min * 8 && points <= cm.max * 8) {
                    // Keys 2, 3 and any other value give the same present image; only 1, 4 and 5
                    // select a different one.
                    switch (AppUtils.parseIntOrZero(cm.key)) {
                        case 1:
                            result = DisplayUtils.getDrawableResourceId(c, "msg_coach_entero_malhecho");
                            break;
                        case 2:
                            result = DisplayUtils.getDrawableResourceId(c, "msg_coach_entero_present");
                            break;
                        case 3:
                            result = DisplayUtils.getDrawableResourceId(c, "msg_coach_entero_present");
                            break;
                        case 4:
                            result = DisplayUtils.getDrawableResourceId(c, "msg_coach_entero_muybien");
                            break;
                        case 5:
                            result = DisplayUtils.getDrawableResourceId(c, "msg_coach_entero_todook");
                            break;
                        default:
                            result = DisplayUtils.getDrawableResourceId(c, "msg_coach_entero_present");
                            break;
                    }
                    // Leaves the loop so that the first matching range decides the image.
                    break;
                }
            }
        }
        return result;
    }

    public String getMatchEventTextByKey(String key) {
        // Null when no legend entry has the key, compared without case.
        String result = null;
        if (legend_events != null) {
            for (MatchEvents e : legend_events) {
                if (e != null && e.key.equalsIgnoreCase(key)) {
                    result = e.getTitle();
                    break;
                }
            }
        }
        return result;
    }

    public String getMatchEventIconByKey(String key) {
        String result = null;
        if (legend_events != null) {
            // The key must first pass the allow list, so only listed event types can return an
            // icon.
            if (eventKeysAllowed.contains(key)) {
                for (MatchEvents e : legend_events) {
                    if (e != null && e.key.equalsIgnoreCase(key)) {
                        result = e.icon;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public List<String> getListCompetitionsName() {
        // Names are listed in competition order; a null or empty competition list gives an empty
        // list.
        List<String> competitions = new ArrayList<>();

        ArrayList<ConfigCompetition> confCompetitions = this.getCompetitions();

        if (confCompetitions != null && !confCompetitions.isEmpty()) {
            for (ConfigCompetition confComp : confCompetitions) {
                competitions.add(confComp.getName());
            }

        }

        return competitions;
    }

    public String getCompetitionIdByName(String name) {
        String competitionId = "";

        ArrayList<ConfigCompetition> confCompetitions = this.getCompetitions();

        if (confCompetitions != null && !confCompetitions.isEmpty()) {
            for (ConfigCompetition confComp : confCompetitions) {
                // There is no break, so every entry is checked and the last name match wins; with
                // no match the result stays empty.
                competitionId = confComp.getName().equalsIgnoreCase(name) ? confComp.getId() : competitionId;
            }

        }
        return competitionId;
    }

    /**
     * This method retrieves the list of help menu items for a determined section (help section)
     *
     * @param section Help section
     * @return List of menu  help items
     */
    public List<String> getHelpListKeyForSection(String section) {
        // Returns null when menu_help is null or empty, the first matching section's list when a
        // key matches (case ignored), or a new empty list when no section key matches.
        if (menu_help != null && !menu_help.isEmpty()) {
            for (ConfigHelp configHelp : menu_help) {
                if (configHelp != null && configHelp.getKey().equalsIgnoreCase(section)) {
                    return configHelp.getList();
                }
            }
        } else {
            return null;
        }
        return new ArrayList<>();
    }

    /**
     * Method that get cache value for key, returns the default value if no value is found
     * @param key KEY Param to search in the config for
     * @param def_value Default value if no param is found for key
     * @return Int cache time
     */
    public int getCacheFor(String key, int def_value) {
        int result = def_value;
        if (cacheTime != null) {
            for (ConfigCache c : cacheTime) {
                if (c != null && c.key != null && c.key.equalsIgnoreCase(key)) {
                    // There is no break, so when several entries share the key the last one wins,
                    // and a time that parses to 0 falls back to def_value. Example: entries
                    // news=30 then news=0 with def_value 10 give 30 and then 10, so the result is
                    // 10.
                    int time = AppUtils.parseIntOrZero(c.time);
                    time = time == 0 ? def_value : time;
                    result = time;
                }
            }
        }
        return result;
    }

    /**
     * This method gets the session expire time, it returns the configured one or the default value
     * @return The session expire time
     */
    public long getTimeSessionExpire() {
        // With an auth section present, its expire_sess is returned as is, even when it is 0.
        return auth == null ? DEFAULT_EXPIRE_TIME : auth.getExpire_sess();
    }

    /**
     * This methods searches in the list of country individual rankings a country that has iso equals to iso param
     * @param iso String ISO or code of the country
     * @return {@link ConfigCountry} if is found or null
     */
    public ConfigCountry getConfigCountryByIso(String iso) {
        ConfigCountry result = null;
        // A null or empty iso, or a missing or empty country list, returns null without searching.
        if(iso != null && !iso.equalsIgnoreCase("") && ranking != null && ranking.getCp() != null && !ranking.getCp().isEmpty()) {
            for(ConfigCountry c : ranking.getCp()) {
                // Every country is checked and the last case-insensitive match wins.
                result = c.getCountry().equalsIgnoreCase(iso) ? c : result;
            }
        }
        return result;
    }
}
