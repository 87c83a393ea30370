/*
 * Holds authentication settings from the config: regular expressions for email and PIN, and the
 * session expiry that ConfigApp.getTimeSessionExpire returns.
 */
package com.norrovia.bemanager.models;

public class ConfigAuth {
    private RegExp email_regex;
    private RegExp pin_regex;
    /**
     * A primitive long, so it reads 0 when it was never set rather than null.
     */
    private long expire_sess;

    public RegExp getEmail_regex() {
        return email_regex;
    }

    public void setEmail_regex(RegExp email_regex) {
        this.email_regex = email_regex;
    }

    public RegExp getPin_regex() {
        return pin_regex;
    }

    public void setPin_regex(RegExp pin_regex) {
        this.pin_regex = pin_regex;
    }

    public long getExpire_sess() {
        return expire_sess;
    }

    public void setExpire_sess(long expire_sess) {
        this.expire_sess = expire_sess;
    }
}
