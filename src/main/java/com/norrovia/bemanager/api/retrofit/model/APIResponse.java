package com.norrovia.bemanager.api.retrofit.model;

/**
 *  if the API return the data inside a JSON Object called data this will map a json to this class
 *  error and data attributes are the json attributes
 */
public class APIResponse<T> {
    public Error error;
    public T data;

    /**
     * Each getter returns null when no error object was mapped, so callers need not check the
     * error field first.
     */
    public String getCode() {
        return error != null ? error.code : null;
    }

    public String getError() {
        return error != null ? error.message : null;
    }

    public String getStatus() {
        return error != null ? error.status : null;
    }

    /**
     * An error object with every field null counts as no error, so a present but empty error block
     * does not fail the response.
     */
    public boolean hasError() {
        return error != null && (error.message != null || error.code != null || error.status != null);
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "APIResponse{" +
                "error = " + error +
                ", data = " + data +
                "}";
    }


}
