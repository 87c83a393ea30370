package com.norrovia.bemanager.billing;

/**
 * The outcome of a billing operation: a store response code (0 is success) or one of the helper's own
 * negative codes, with a message.
 */
public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    /**
     * Any non-zero code fails, including the store's cancel and the helper's negative codes.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
