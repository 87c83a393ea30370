package com.norrovia.bemanager.api.retrofit.model;

/**
 * Error data to retrofit.
 */
public class Error {
    public String code;
    public String message;
    public String status;
}
