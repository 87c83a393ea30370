/*
 * Player and team minimum and maximum values, with a message, colour and key.
 */
package com.norrovia.bemanager.models;

public class ConfigPlayerPointColor {

    double min;
    double max;
    double team_min;
    double team_max;
    String msg;
    String color;
    String key;
}
