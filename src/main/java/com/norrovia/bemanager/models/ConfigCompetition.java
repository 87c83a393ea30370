/*
 * Carries one competition's settings as plain values, mostly strings, with getters and setters.
 * The start and end dates are kept as text and only turned into Date objects when read, so a bad
 * value shows up as null at read time rather than when the data is loaded. The team list has no
 * setter in this class and is changed through the list getTeams returns.
 */
package com.norrovia.bemanager.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConfigCompetition {


    private String id;
    private String name;
    private String country_code;
    private String round;
    private String status;
    private String market_close;
    private String logo;
    private String country_flag;
    private List<TeamDetail> teams;
    /**
     * Held as text like round; this class does no numeric conversion of either value.
     */
    private String total_rounds;
    private String start_date;
    private String end_date;
    private String leader_shield;
    private String leader_name;

    /**
     * Starts teams as an empty list, so a newly built instance returns a list, not null, from
     * getTeams.
     */
    public ConfigCompetition() {
        teams = new ArrayList<>();
    }

    public String getTotal_rounds() {
        return total_rounds;
    }

    /**
     * Parses start_date with the pattern yyy-MM-dd HH:mm:ss in the root locale. It returns null
     * when the field is null or the text does not match, because every parse exception is
     * swallowed. A new formatter is built on each call, so no formatter instance is shared between
     * calls.
     */
    public Date getStart_date() {
        Date date = null;
        if (start_date != null)
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.ROOT);
                date = dateFormat.parse(start_date);
            } catch (Exception ex) {

            }
        return date;
    }

    /**
     * Same parsing as getStart_date, applied to end_date, with the same null result for a missing
     * or unparsable value.
     */
    public Date getEnd_date() {
        Date date = null;
        if (end_date != null)
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.ROOT);
                date = dateFormat.parse(end_date);
            } catch (Exception ex) {

            }
        return date;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public String getLeader_shield() {
        return leader_shield;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getMarket_close() {
        return market_close;
    }

    public void setMarket_close(String market_close) {
        this.market_close = market_close;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }


    /**
     * Returns the stored list itself, so adding or removing teams through it changes this
     * competition.
     */
    public List<TeamDetail> getTeams() {
        return teams;
    }

}
