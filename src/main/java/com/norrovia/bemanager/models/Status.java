/*
 * Holds a status and a message that only classes in this package can set.
 */
package com.norrovia.bemanager.models;

public class Status {

    String status;
    String message;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
