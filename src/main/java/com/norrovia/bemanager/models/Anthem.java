package com.norrovia.bemanager.models;

/**
 * An entry of the getAnthems answer. No code reads its values, so it carries none.
 */
public class Anthem {
}
