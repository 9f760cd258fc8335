/*
 * Holds a flat record of two flags, two int ids and a mode string, with plain getters and setters
 * and no validation.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.live;

public class PlatLiveBean {
    /**
     * Both boolean fields default to false and are read through is-prefixed getters.
     */
    private boolean built;
    private int id;
    private int institution;
    private boolean cloudcast;
    /**
     * Left null until setMode is called, and no set of allowed values is checked.
     */
    private String mode;

    public int getId() {
        return id;
    }

    public int getInstitution() {
        return institution;
    }

    public String getMode() {
        return mode;
    }

    public boolean isBuilt() {
        return built;
    }

    public boolean isCloudcast() {
        return cloudcast;
    }

    public void setBuilt(boolean built) {
        this.built = built;
    }

    public void setCloudcast(boolean cloudcast) {
        this.cloudcast = cloudcast;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstitution(int institution) {
        this.institution = institution;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
