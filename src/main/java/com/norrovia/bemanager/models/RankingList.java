package com.norrovia.bemanager.models;

import java.util.List;

/**
 * A page of a ranking with the current user's team row(s) and the country codes that can be
 * filtered. Gson fills the lists with ArrayLists, which the ranking screens cast to.
 */
public class RankingList {

    private List<Ranking> ranking;
    private List<String> countrycode;
    private List<Ranking> myTeamsList;
    /**
     * myteam holds a single row, while myTeamsList can hold several. Either is null when the
     * answer leaves it out.
     */
    private Ranking myteam;

    public List<Ranking> getRanking() {
        return ranking;
    }

    public List<String> getCountrycode() {
        return countrycode;
    }

    public List<Ranking> getMyTeamsList() {
        return myTeamsList;
    }

    public Ranking getMyteam() {
        return myteam;
    }
}
