/*
 * Holds available sales, change counters, budget, squad value and market status as plain fields
 * with a getter and setter each.
 */
package com.norrovia.bemanager.models;

public class TransferResult {

    private int available_sales;
    private int current_changes;
    private int max_changes;
    /**
     * Budget and squad value are doubles here, while TeamDetail keeps its budget and squad_value
     * as Strings, so moving values between the two needs a conversion.
     */
    private double budget;
    private double squad_value;
    /**
     * Market status is free text; this class checks none of its values.
     */
    private String market_status;

    public int getAvailable_sales() {
        return available_sales;
    }

    public void setAvailable_sales(int available_sales) {
        this.available_sales = available_sales;
    }

    public int getCurrent_changes() {
        return current_changes;
    }

    public void setCurrent_changes(int current_changes) {
        this.current_changes = current_changes;
    }

    public int getMax_changes() {
        return max_changes;
    }

    public void setMax_changes(int max_changes) {
        this.max_changes = max_changes;
    }

    public double getBudget() {
        return budget;
    }

    public void setBudget(double budget) {
        this.budget = budget;
    }

    public double getSquad_value() {
        return squad_value;
    }

    public void setSquad_value(double squad_value) {
        this.squad_value = squad_value;
    }

    public String getMarket_status() {
        return market_status;
    }

    public void setMarket_status(String market_status) {
        this.market_status = market_status;
    }
}
