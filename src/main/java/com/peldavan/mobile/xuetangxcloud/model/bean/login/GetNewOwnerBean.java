/*
 * A mutable model of one platform entry. Every field has a setter, so it can be filled by the
 * parser or built in code. sortLetters is worked out on the client for the alphabetical index, and
 * all fields, sortLetters included, travel with the serialized object.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.login;

import java.io.Serializable;

/**
 * One platform (school) of the platform list; its domain is the host the app's requests go to.
 * Serializable because the chosen platform travels back to the login screens in an Intent.
 */
public class GetNewOwnerBean implements Serializable {

    private String name;
    private String owner;
    /**
     * mix, credit or self_build.
     */
    private String mode;
    /**
     * domain and domain_prefix are stored as sent; nothing here joins them into a URL.
     */
    private String domain;
    private String domain_prefix;
    /**
     * Not sent by the server: the first pinyin letter of the name, or "#", for the A-Z index.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain_prefix() {
        return domain_prefix;
    }

    public void setDomain_prefix(String domain_prefix) {
        this.domain_prefix = domain_prefix;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Not transient, so it stays set after the object passes through an Intent.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
