/*
 * Converts the server's app-configuration JSON into a ConfigApp, reading every section from the
 * object under the "config" key. Some sections are parsed through the surrounding Gson context, so
 * that Gson's adapters and naming policy apply, while auth, user, ranking, players filters and
 * help entries use a fresh plain Gson with default field naming. Optional sections are skipped
 * when absent or JSON null and leave their ConfigApp fields untouched. Tactics are read only when
 * a teams section exists and are attached to the parsed teams object, so their step has to follow
 * the teams step.
 */
package com.norrovia.bemanager.api.retrofit.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigAuth;
import com.norrovia.bemanager.models.ConfigCache;
import com.norrovia.bemanager.models.ConfigCompetition;
import com.norrovia.bemanager.models.ConfigHelp;
import com.norrovia.bemanager.models.ConfigLeagues;
import com.norrovia.bemanager.models.ConfigNotice;
import com.norrovia.bemanager.models.ConfigPlayerPointColor;
import com.norrovia.bemanager.models.ConfigPurchase;
import com.norrovia.bemanager.models.ConfigRankings;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.ConfigTeams;
import com.norrovia.bemanager.models.ConfigUser;
import com.norrovia.bemanager.models.MatchEvents;
import com.norrovia.bemanager.models.PlayersFilter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ConfigAppDeserializer: Deserializes the configApp object.
 *
 */
public class ConfigAppDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        // Gson calls this when the deserializer is registered for ConfigApp; it only delegates, so
        // parseConfigApp can also be called directly.
        return parseConfigApp(element, type, context);
    }

    /**
     * parseConfigApp: Deserializes the configApp object.
     * @param element  source element.
     * @param type source type.
     * @param context deserialization context.
     * @return configApp.
     */
    public ConfigApp parseConfigApp(JsonElement element, Type type, JsonDeserializationContext context) {

        // A null element yields null; a non-object element such as an array makes getAsJsonObject
        // throw IllegalStateException.
        if (element == null) return null;

        JsonObject jsonObject = element.getAsJsonObject();
        // Without a usable "config" key the returned ConfigApp is empty, with every field at its
        // default.
        ConfigApp item = new ConfigApp();

        if (jsonObject.has("config") && !jsonObject.get("config").isJsonNull()) {
            JsonObject jsonConfig = jsonObject.get("config").getAsJsonObject();

            // Each shopItems entry is read as a string element.
            if (!jsonConfig.isJsonNull() && jsonConfig.has("shopItems")) {
                // The array must hold values the context can read as String; a JSON number such as
                // 5 becomes "5".
                Type typeShopItems = new TypeToken<String>(){}.getType();

                JsonArray jsonArray = jsonConfig.get("shopItems").getAsJsonArray();

                List<String> shopItems = new ArrayList<String>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    shopItems.add(context.deserialize(jsonArray.get(i), typeShopItems));
                }
                item.setShopItems(shopItems);
            }

            // Auth
            Type auth_type = new TypeToken<ConfigAuth>(){}.getType();
            // auth, user and ranking are read without a has check: a missing key makes get return
            // null and the call throw, so these three sections are required.
            JsonObject auth = jsonConfig.get("auth").getAsJsonObject();
            // A plain new Gson has no underscore naming policy or Date deserializer, so JSON keys
            // must equal ConfigAuth's Java field names exactly.
            item.setAuth(new Gson().fromJson(auth, auth_type));

            // User
            Type user_type = new TypeToken<ConfigUser>(){}.getType();
            JsonObject user = jsonConfig.get("user").getAsJsonObject();
            item.setUser(new Gson().fromJson(user, user_type));

            // Ranking
            Type ranking_type = new TypeToken<ConfigRankings>(){}.getType();
            JsonObject ranking = jsonConfig.get("ranking").getAsJsonObject();
            item.setRanking(new Gson().fromJson(ranking, ranking_type));

            // Teams
            if (jsonConfig.has("teams") && !jsonConfig.get("teams").isJsonNull()) {
                Type teams_type = new TypeToken<ConfigTeams>(){}.getType();
                JsonObject teams = jsonConfig.get("teams").getAsJsonObject();
                // Going through the context means an adapter registered for ConfigTeams on the
                // calling Gson, as RestAdapters registers, handles this section.
                item.setTeams((ConfigTeams)context.deserialize(teams, teams_type));


                // Tactics
                List<ConfigTactics> tactics = new ArrayList<>();
                if (jsonConfig.has("tactics") && !jsonConfig.get("tactics").isJsonNull()) {
                    // Tactics arrive as a JSON object whose keys are ignored; only the values are
                    // kept, in the object's insertion order, so {"a":{…},"b":{…}} gives two
                    // entries, a's first.
                    Set tacticsSet = jsonConfig.get("tactics").getAsJsonObject().entrySet();
                    Iterator iterator = tacticsSet.iterator();
                    Gson gson;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // A ConfigTactics instance is registered as the adapter for its own class, so
                    // each value is parsed by that class's own logic rather than by reflection.
                    gsonBuilder.registerTypeAdapter(ConfigTactics.class, new ConfigTactics());
                    gson = gsonBuilder.create();
                    while (iterator.hasNext()) {
                        // Each value is turned back into a JSON string and parsed again with the
                        // local Gson; a value that is not an object throws.
                        tactics.add(gson.fromJson(((JsonElement) (((Map.Entry) iterator.next()).getValue())).getAsJsonObject().toString(), ConfigTactics.class));
                    }
                }
                // An empty list is set when the tactics key is missing or null, so getTactics
                // gives an empty list rather than null whenever teams were parsed.
                item.getTeams().setTactics(tactics);

            }

            // Cache time
            if (jsonConfig.has("cache_time") && !jsonConfig.get("cache_time").isJsonNull()) {
                Type cache_type = new TypeToken<ConfigCache>(){}.getType();
                // cache_time has to be an array of objects; each entry becomes one ConfigCache in
                // the same order.
                JsonArray jsonArray = jsonConfig.get("cache_time").getAsJsonArray();

                List<ConfigCache> cache = new ArrayList<ConfigCache>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    cache.add((ConfigCache)context.deserialize(jsonArray.get(i).getAsJsonObject(), cache_type));
                }
                item.setCache(cache);
            }

            // Leagues
            if (jsonConfig.has("leagues") && !jsonConfig.get("leagues").isJsonNull()) {
                Type leagues_type = new TypeToken<ConfigLeagues>(){}.getType();
                // The leagues section is one object, not an array, and is passed to the context
                // whole.
                item.setLeagues((ConfigLeagues)context.deserialize(jsonConfig.get("leagues").getAsJsonObject(), leagues_type));
            }

            // Competition
            if (jsonConfig.has("competitions") && !jsonConfig.get("competitions").isJsonNull()) {
                Type competition_type = new TypeToken<ConfigCompetition>(){}.getType();
                // Competitions are kept as an ArrayList in array order, one ConfigCompetition per
                // element.
                JsonArray jsonArray = jsonConfig.get("competitions").getAsJsonArray();

                ArrayList<ConfigCompetition> competitions = new ArrayList<ConfigCompetition>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    competitions.add((ConfigCompetition)context.deserialize(jsonArray.get(i).getAsJsonObject(), competition_type));
                }
                item.setCompetitions(competitions);
            }
            // Notice
            if (jsonConfig.has("notice") && !jsonConfig.get("notice").isJsonNull()) {
                Type notice_type = new TypeToken<ConfigNotice>() {}.getType();
                item.setNotice((ConfigNotice)context.deserialize(jsonConfig.get("notice").getAsJsonObject(), notice_type));
            }
            // Welcome notice
            if (jsonConfig.has("notice_welcome") && !jsonConfig.get("notice_welcome").isJsonNull()) {
                Type notice_type = new TypeToken<ConfigNotice>() {}.getType();
                // The welcome notice reuses the ConfigNotice type and parsing but goes into its
                // own field, so both notices can be present together.
                item.setNoticeWelcome((ConfigNotice)context.deserialize(jsonConfig.get("notice_welcome").getAsJsonObject(), notice_type));
            }
            //NEWS URL
            if (jsonConfig.has("news_url") && !jsonConfig.get("news_url").isJsonNull()) {
                // getAsString also accepts JSON numbers and booleans, turning 12 into "12"; an
                // object or array value here throws.
                item.setNewsUrl(jsonConfig.get("news_url").getAsString());
            }
            //Version Manager
            if (jsonConfig.has("version_manager") && !jsonConfig.get("version_manager").isJsonNull()) {
                item.setVersionManager(jsonConfig.get("version_manager").getAsString());
            }
            //Sort teams
            if (jsonConfig.has("sort_teams") && !jsonConfig.get("sort_teams").isJsonNull()) {
                // The sort_teams value is kept as the raw string; its interpretation is left to
                // whatever reads the team sorter.
                item.setTeamSorter(jsonConfig.get("sort_teams").getAsString());
            }

            //Faq URL
            if (jsonConfig.has("faq_url") && !jsonConfig.get("faq_url").isJsonNull()) {
                item.setFaqUrl(jsonConfig.get("faq_url").getAsString());
            }

            /*
             * Colors of field
             */
            if (jsonConfig.has("colors") && !jsonConfig.get("colors").isJsonNull()) {
                Type notice_type = new TypeToken<ConfigPlayerPointColor>() {}.getType();
                // Each colors element must be an object, parsed through the context into one
                // ConfigPlayerPointColor.
                JsonArray jsonArray = jsonConfig.get("colors").getAsJsonArray();

                List<ConfigPlayerPointColor> colors = new ArrayList<ConfigPlayerPointColor>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    colors.add((ConfigPlayerPointColor)context.deserialize(jsonArray.get(i).getAsJsonObject(), notice_type));
                }
                item.setColors(colors);
            }

            /*
             * Legend Colors of MatchEvents
             */
            if (jsonConfig.has("legend_events") && !jsonConfig.get("legend_events").isJsonNull()) {
                Type notice_type = new TypeToken<MatchEvents>() {}.getType();
                // legend_events is parsed the same way as colors but into MatchEvents entries for
                // the match-event legend.
                JsonArray jsonArray = jsonConfig.get("legend_events").getAsJsonArray();

                List<MatchEvents> colors = new ArrayList<MatchEvents>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    colors.add((MatchEvents)context.deserialize(jsonArray.get(i).getAsJsonObject(), notice_type));
                }
                item.setLegend_events(colors);
            }
            /*
             * Filter Players for personalize the players list
             */
            if (jsonConfig.has("filter_players") && !jsonConfig.get("filter_players").isJsonNull()) {
                Type notice_type = new TypeToken<PlayersFilter>() {}.getType();
                JsonArray jsonArray = jsonConfig.get("filter_players").getAsJsonArray();

                List colors = new ArrayList<PlayersFilter>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject object_filter = jsonArray.get(i).getAsJsonObject();
                    // Like auth, filters use a plain Gson, so the context's naming policy and
                    // adapters do not reach PlayersFilter.
                    PlayersFilter item_color = new Gson().fromJson(object_filter, PlayersFilter.class);
                    colors.add(item_color);
                }
                item.setPlayersFilters(colors);
            }
            //Purchases
            if (jsonConfig.has("purchases") && !jsonConfig.get("purchases").isJsonNull()) {
                Type notice_type = new TypeToken<ConfigPurchase>() {}.getType();
                JsonArray jsonArray = jsonConfig.get("purchases").getAsJsonArray();

                List<ConfigPurchase> purchases = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Purchases go through the context, so the calling Gson's underscore naming
                    // maps their keys.
                    purchases.add((ConfigPurchase)context.deserialize(jsonArray.get(i).getAsJsonObject(), notice_type));
                }
                item.setPurchases(purchases);
            }
            //HELP
            if (jsonConfig.has("menu_help") && !jsonConfig.get("menu_help").isJsonNull()) {
                JsonArray jsonArray = jsonConfig.get("menu_help").getAsJsonArray();

                List helps = new ArrayList<ConfigHelp>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject menu_help = jsonArray.get(i).getAsJsonObject();
                    // Help entries, like filters, are parsed with a plain Gson and default field
                    // naming.
                    ConfigHelp item_help = new Gson().fromJson(menu_help, ConfigHelp.class);
                    helps.add(item_help);
                }
                item.setMenu_help(helps);
            }

            //kBill
            if (jsonConfig.has("kBill") && !jsonConfig.get("kBill").isJsonNull()) {
                // kBill is copied as a string only when present and not null.
                item.setkBill(jsonConfig.get("kBill").getAsString());
            }

            //STORE KEY
            if (jsonConfig.has("store_key") && !jsonConfig.get("store_key").isJsonNull()) {
                item.setStore_key(jsonConfig.get("store_key").getAsString());
            }
        }

        // Sections that were absent keep whatever defaults ConfigApp's constructor gives them, so
        // callers must allow for unset fields.
        return item;
    }
}
