package com.norrovia.bemanager.models;

/**
 * An entry of a table's conferences. Nothing reads its values, so it carries none.
 */
public class ConferenceLegend {
}
