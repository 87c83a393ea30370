/*
 * Holds league settings: the allowed budget amounts, the league types, and the name and password
 * patterns. It also has a helper that turns the budgets into text.
 */
package com.norrovia.bemanager.models;

import java.util.ArrayList;
import java.util.List;

public class ConfigLeagues {


    private ArrayList<Integer> budget_allowed;
    private ArrayList<String> types;

    private RegExp name_regex;
    private RegExp password_regex;

    public ArrayList<Integer> getBudget_allowed() {
        return budget_allowed;
    }

    public void setBudget_allowed(ArrayList<Integer> budget_allowed) {
        this.budget_allowed = budget_allowed;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }

    public RegExp getName_regex() {
        return name_regex;
    }

    public void setName_regex(RegExp name_regex) {
        this.name_regex = name_regex;
    }

    public RegExp getPassword_regex() {
        return password_regex;
    }

    public void setPassword_regex(RegExp password_regex) {
        this.password_regex = password_regex;
    }

    /**
     * Converts each allowed budget to its decimal text in list order, so 500 becomes "500". A null
     * or empty budget list gives an empty list, never null, and a null entry becomes the text
     * null.
     */
    public List<String> budgetListFilter() {
        List<String> items = new ArrayList<>();
        if (budget_allowed != null && !budget_allowed.isEmpty()) {
            for (Integer amount : budget_allowed) {
                items.add(String.valueOf(amount));
            }
        }
        return items;
    }
}
