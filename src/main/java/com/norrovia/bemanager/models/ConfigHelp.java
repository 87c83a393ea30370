package com.norrovia.bemanager.models;

import java.util.List;

/**
 * Help pages of one screen (menu_help in the config, parsed with a plain Gson). Gson fills list
 * with an ArrayList, which HelpDialogFragment relies on.
 */
public class ConfigHelp {

    private String key;
    /**
     * Stays null when an entry of menu_help has no list, because nothing else sets it.
     */
    private List<String> list;

    public String getKey() {
        return key;
    }

    public List<String> getList() {
        return list;
    }
}
