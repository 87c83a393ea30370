package com.norrovia.bemanager.models;

/**
 * This class stores the cache time for a key, see {@link ConfigApp#getCacheFor(String, int)}
 */
public class ConfigCache {
    /**
     * Both values stay strings; getCacheFor parses time and treats 0 or bad input as missing.
     */
    String key;
    String time;
}
