/*
 * Wraps one list of ConfigCountry entries, held in the field cp, with a getter and a setter.
 */
package com.norrovia.bemanager.models;

import java.util.List;

public class ConfigRankings {

    List<ConfigCountry> cp;

    public List<ConfigCountry> getCp() {
        return cp;
    }

    public void setCp(List<ConfigCountry> cp) {
        this.cp = cp;
    }
}
