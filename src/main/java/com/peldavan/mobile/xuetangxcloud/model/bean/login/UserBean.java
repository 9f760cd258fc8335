/*
 * Plain holder for a user's account, token and profile values, with private fields reached through
 * getters and setters and a toString that prints every field. It has no base class and no column
 * annotations, so nothing here ties it to the local table. Compared with LoginBean it adds fields
 * such as user_id and the secure_ contact values, and it keeps lastLoginTime as a number. Five
 * fields have getters but no setters.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.login;

/**
 * Unlike LoginBean, it has no query or insert methods and does not implement Serializable.
 */
public class UserBean  {

    private String username;
    /**
     * phone_number, gender, mailing_address, year_of_birth, level_of_education and goals are typed
     * Object, so callers must check the runtime type before casting.
     */
    private Object phone_number;
    private Object gender;
    private String uid;
    private String verification_status;
    private String access_token;
    private Object mailing_address;
    private String expires_in;
    private String number;
    private String unique_code;
    private String avatar;
    private Object year_of_birth;
    private Object level_of_education;
    private Object goals;
    /**
     * Because it is a primitive, bind_password defaults to false rather than null.
     */
    private boolean bind_password;
    private String email_domain;
    private String scope;
    private String email;
    private String refresh_token;
    private String name;
    /**
     * user_id, secure_email and secure_email_verified have no counterpart in LoginBean.
     * secure_email_verified is a String, not a boolean.
     */
    private String user_id;
    private String secure_email;
    private String secure_email_verified;
    /**
     * lastLoginTime is a long here and defaults to 0, while LoginBean keeps it as a String, so
     * copying it between the two needs a conversion.
     */
    private long lastLoginTime;
    /**
     * The platform the user belongs to; the WeChat login saves it as the current platform.
     */
    private String domain;
    /**
     * mode, owner, org_number and secure_mobile, like domain, have getters only. No method of this
     * class assigns them, so they stay null unless filled some other way.
     */
    private String mode;
    private String owner;
    private String org_number;
    private String secure_mobile;

    /**
     * Each getter returns its field as is, and each setter stores its argument without checks,
     * null included.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Object getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(Object phone_number) {
        this.phone_number = phone_number;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVerification_status() {
        return verification_status;
    }

    public void setVerification_status(String verification_status) {
        this.verification_status = verification_status;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Object getMailing_address() {
        return mailing_address;
    }

    public void setMailing_address(Object mailing_address) {
        this.mailing_address = mailing_address;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUnique_code() {
        return unique_code;
    }

    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Object getYear_of_birth() {
        return year_of_birth;
    }

    public void setYear_of_birth(Object year_of_birth) {
        this.year_of_birth = year_of_birth;
    }

    public Object getLevel_of_education() {
        return level_of_education;
    }

    public void setLevel_of_education(Object level_of_education) {
        this.level_of_education = level_of_education;
    }



    public Object getGoals() {
        return goals;
    }

    public void setGoals(Object goals) {
        this.goals = goals;
    }

    public boolean isBind_password() {
        return bind_password;
    }

    public void setBind_password(boolean bind_password) {
        this.bind_password = bind_password;
    }

    public String getEmail_domain() {
        return email_domain;
    }

    public void setEmail_domain(String email_domain) {
        this.email_domain = email_domain;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSecure_email() {
        return secure_email;
    }

    public void setSecure_email(String secure_email) {
        this.secure_email = secure_email;
    }

    public String getSecure_email_verified() {
        return secure_email_verified;
    }

    public void setSecure_email_verified(String secure_email_verified) {
        this.secure_email_verified = secure_email_verified;
    }

    /**
     * Returns 0 when the value has never been set.
     */
    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * These read-only accessors return null until the field has been filled outside this class's
     * methods.
     */
    public String getDomain() {
        return domain;
    }

    public String getMode() {
        return mode;
    }

    public String getOwner() {
        return owner;
    }

    public String getOrg_number() {
        return org_number;
    }

    public String getSecure_mobile() {
        return secure_mobile;
    }

    /**
     * Prints all 29 fields, including both tokens in full. Object fields print through their own
     * toString, and null prints as null, so an unset domain shows as domain='null'.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "username='" + username + '\'' +
                ", phone_number=" + phone_number +
                ", gender=" + gender +
                ", uid='" + uid + '\'' +
                ", verification_status='" + verification_status + '\'' +
                ", access_token='" + access_token + '\'' +
                ", mailing_address=" + mailing_address +
                ", expires_in='" + expires_in + '\'' +
                ", number='" + number + '\'' +
                ", unique_code='" + unique_code + '\'' +
                ", avatar='" + avatar + '\'' +
                ", year_of_birth=" + year_of_birth +
                ", level_of_education=" + level_of_education +
                ", goals=" + goals +
                ", bind_password=" + bind_password +
                ", email_domain='" + email_domain + '\'' +
                ", scope='" + scope + '\'' +
                ", email='" + email + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", name='" + name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", secure_email='" + secure_email + '\'' +
                ", secure_email_verified='" + secure_email_verified + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", domain='" + domain + '\'' +
                ", mode='" + mode + '\'' +
                ", owner='" + owner + '\'' +
                ", org_number='" + org_number + '\'' +
                ", secure_mobile='" + secure_mobile + '\'' +
                '}';
    }

    /**
     * This empty class is not used by any field here. It is a separate type from
     * LoginBean.VpcOwnerBean, so a value of one cannot be assigned to a field of the other.
     */
    public static class VpcOwnerBean {

    }
}
