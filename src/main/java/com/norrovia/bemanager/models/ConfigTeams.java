/*
 * Holds team rules: minimum and maximum player counts for new and edited teams, a name pattern,
 * and the available tactics. deserialize reads the four counts itself and passes name_regex and
 * each tactics entry to the Gson context. The context uses whatever adapter Gson has for RegExp
 * and ConfigTactics. findTactic then looks up a tactic by a prefixed key.
 */
package com.norrovia.bemanager.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfigTeams implements JsonDeserializer<ConfigTeams> {


    private int new_min_players;
    private int new_max_players;
    private int edit_min_players;
    private int edit_max_players;

    private RegExp name_regex;
    private List<ConfigTactics> tactics;

    public int getNew_min_players() {
        return new_min_players;
    }

    public void setNew_min_players(int new_min_players) {
        this.new_min_players = new_min_players;
    }

    public int getNew_max_players() {
        return new_max_players;
    }

    public void setNew_max_players(int new_max_players) {
        this.new_max_players = new_max_players;
    }

    public int getEdit_min_players() {
        return edit_min_players;
    }

    public void setEdit_min_players(int edit_min_players) {
        this.edit_min_players = edit_min_players;
    }

    public int getEdit_max_players() {
        return edit_max_players;
    }

    public void setEdit_max_players(int edit_max_players) {
        this.edit_max_players = edit_max_players;
    }

    public RegExp getName_regex() {
        return name_regex;
    }

    public void setName_regex(RegExp name_regex) {
        this.name_regex = name_regex;
    }

    /**
     * Returns a new list holding the same tactic objects. Adding or removing entries leaves this
     * instance unchanged, but edits to a tactic are shared.
     */
    public ArrayList<ConfigTactics> getTactics() {
        return new ArrayList<>(tactics);
    }

    /**
     * Matches when "t" plus a tactic's key equals the given key, ignoring case, so key 442 is
     * found by "t442" or "T442". The loop does not stop early, so with duplicate keys the last
     * match is returned. A null key, a null list or no match gives null.
     */
    public ConfigTactics findTactic(String key) {
        ConfigTactics founded = null;
        if (key != null && tactics != null)
            for (ConfigTactics tactic : tactics) {
                if (tactic.getKey() != null && ("t" + tactic.getKey()).equalsIgnoreCase(key))
                    founded = tactic;
            }
        return founded;
    }

    public void setTactics(List<ConfigTactics> tactics) {

        this.tactics = tactics;
    }

    @Override
    public ConfigTeams deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        ConfigTeams configTeam = null;
        try {
            JsonObject jsonObject = element.getAsJsonObject();
            configTeam = new ConfigTeams();

            configTeam.new_min_players = jsonObject.get("new_min_players").getAsInt();
            configTeam.new_max_players = jsonObject.get("new_max_players").getAsInt();
            configTeam.edit_min_players = jsonObject.get("edit_min_players").getAsInt();
            configTeam.edit_max_players = jsonObject.get("edit_max_players").getAsInt();

            Type regexType = new TypeToken<RegExp>() {
            }.getType();
            JsonObject regexObject = jsonObject.get("name_regex").getAsJsonObject();
            configTeam.name_regex = context.deserialize(regexObject, regexType);
            // tactics is optional. When it is absent or JSON null, the field stays null and
            // findTactic returns null for every key.
            if (jsonObject.has("tactics") && !jsonObject.get("tactics").isJsonNull()) {
                Type tacticType = new TypeToken<ConfigTactics>() {
                }.getType();
                JsonArray jsonArray = jsonObject.get("tactics").getAsJsonArray();
                if (!jsonArray.isJsonNull()) {
                    configTeam.tactics = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement arrayElement = jsonArray.get(i);
                        // Each element must be a JSON object, or getAsJsonObject throws and the
                        // whole result becomes null.
                        configTeam.tactics.add(context.deserialize(arrayElement.getAsJsonObject(), tacticType));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            configTeam = null;
        }
        return configTeam;
    }

}
