/*
 * Plain data holder pairing a login flag and a URL with two nested records, one for the platform
 * and one for the user. Each level exposes getters and setters only, with no checks or derived
 * values, so unset object fields stay null, numbers read 0 and flags read false.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

public class NotifyReadBean {

    /**
     * Nested objects are stored as given, not copied, so changes made through a getter's result
     * show up here.
     */
    private PlatBean plat;
    private UserBean user;
    private boolean login;
    private String url;

    public void setPlat(PlatBean plat) {
        this.plat = plat;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public PlatBean getPlat() {
        return plat;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isLogin() {
        return login;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Platform record holding two base address strings, a build flag, a mode string, and integer
     * id and institution values, all defaulting to null, false or 0.
     */
    public static class PlatBean {

        private String cms_base;
        private String lms_base;
        /**
         * built is a primitive that reads false when never set, and isBuilt follows the bean
         * is-prefix naming for booleans.
         */
        private boolean built;
        private String mode;
        private int id;
        private int institution;

        public void setCms_base(String cms_base) {
            this.cms_base = cms_base;
        }

        public void setLms_base(String lms_base) {
            this.lms_base = lms_base;
        }

        public void setBuilt(boolean built) {
            this.built = built;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInstitution(int institution) {
            this.institution = institution;
        }

        public String getCms_base() {
            return cms_base;
        }

        public String getLms_base() {
            return lms_base;
        }

        public boolean isBuilt() {
            return built;
        }

        public String getMode() {
            return mode;
        }

        public int getId() {
            return id;
        }

        public int getInstitution() {
            return institution;
        }
    }

    /**
     * User record with profile, role, contact and notification fields; it has its own id alongside
     * a separate integer user field, and the two are never compared here.
     */
    public static class UserBean {

        private boolean secure_email_verfied;
        private String avatar;
        private int user;
        private boolean is_creator;
        private String name;
        private String role;
        private boolean notification;
        private String secure_email;
        private int id;
        /**
         * Kept as a String, unlike the int id fields.
         */
        private String org_number;
        private String secure_mobile;
        private String wechat_nickname;

        public void setSecure_email_verfied(boolean secure_email_verfied) {
            this.secure_email_verfied = secure_email_verfied;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUser(int user) {
            this.user = user;
        }

        public void setIs_creator(boolean is_creator) {
            this.is_creator = is_creator;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRole(String role) {
            this.role = role;
        }

        /**
         * notification is a primitive boolean, so absent data reads as false.
         */
        public void setNotification(boolean notification) {
            this.notification = notification;
        }

        public void setSecure_email(String secure_email) {
            this.secure_email = secure_email;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOrg_number(String org_number) {
            this.org_number = org_number;
        }

        public boolean isSecure_email_verfied() {
            return secure_email_verfied;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getUser() {
            return user;
        }

        public boolean isIs_creator() {
            return is_creator;
        }

        public String getName() {
            return name;
        }

        public String getRole() {
            return role;
        }

        public boolean isNotification() {
            return notification;
        }

        public String getSecure_email() {
            return secure_email;
        }

        public int getId() {
            return id;
        }

        public String getOrg_number() {
            return org_number;
        }

        /**
         * secure_mobile and wechat_nickname have getters but no setters in this class, so they
         * read back as null unless set some other way.
         */
        public String getSecure_mobile() {
            return secure_mobile;
        }

        public String getWechat_nickname() {
            return wechat_nickname;
        }
    }
}
