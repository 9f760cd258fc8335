/*
 * Flat holder for an account record whose fields are named in snake_case. It carries identity
 * data, access and refresh token strings, an expiry count, email state and a nested VpcOwnerBean.
 * Getters and setters store and return values unchanged, with no checks. Fields typed Object take
 * whatever value is set, so callers must check the runtime type before casting. The int and
 * boolean fields read as 0 and false until set, so an unset value cannot be told apart from a real
 * zero or false.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

public class WechatIsBindBean {

    private String domain;
    /**
     * The primitive int means an absent value reads as 0, not null.
     */
    private int uid;
    /**
     * Object-typed fields such as this one hold null until set and may hold a value of any type,
     * so readers must check with instanceof before casting.
     */
    private Object gender;
    private String mode;
    private String scope;
    private Object mailing_address;
    private Object phone_number;
    private Object level_of_education;
    /**
     * Read through isBind_password(); as a primitive it is false until set.
     */
    private boolean bind_password;
    /**
     * Null until setVpc_owner is called; nothing here creates a default instance.
     */
    private VpcOwnerBean vpc_owner;
    private String secure_email;
    private String username;
    private Object year_of_birth;
    private String number;
    private String verification_status;
    private Object goals;
    /**
     * Kept as a bare int with no unit conversion; any arithmetic on it is left to callers.
     */
    private int expires_in;
    private String avatar;
    /**
     * Token strings are stored as given, with no trimming or validation, and the same holds for
     * refresh_token.
     */
    private String access_token;
    private String unique_code;
    /**
     * The field is typed Object while secure_email and email_domain are String, so the two email
     * fields must be read differently.
     */
    private Object email;
    private String owner;
    private boolean secure_email_verified;
    private String name;
    private String refresh_token;
    private String email_domain;

    public String getDomain() {
        return domain;
    }

    public int getUid() {
        return uid;
    }

    public Object getGender() {
        return gender;
    }

    public String getMode() {
        return mode;
    }

    public String getScope() {
        return scope;
    }

    public Object getMailing_address() {
        return mailing_address;
    }

    public Object getPhone_number() {
        return phone_number;
    }

    public Object getLevel_of_education() {
        return level_of_education;
    }

    /**
     * The boolean getters use the "is" prefix, so code that looks for "get" names will not find
     * them.
     */
    public boolean isBind_password() {
        return bind_password;
    }

    public VpcOwnerBean getVpc_owner() {
        return vpc_owner;
    }

    public String getSecure_email() {
        return secure_email;
    }

    public String getUsername() {
        return username;
    }

    public Object getYear_of_birth() {
        return year_of_birth;
    }

    public String getNumber() {
        return number;
    }

    public String getVerification_status() {
        return verification_status;
    }

    public Object getGoals() {
        return goals;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUnique_code() {
        return unique_code;
    }

    public Object getEmail() {
        return email;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isSecure_email_verified() {
        return secure_email_verified;
    }

    public String getName() {
        return name;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getEmail_domain() {
        return email_domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setMailing_address(Object mailing_address) {
        this.mailing_address = mailing_address;
    }

    public void setPhone_number(Object phone_number) {
        this.phone_number = phone_number;
    }

    public void setLevel_of_education(Object level_of_education) {
        this.level_of_education = level_of_education;
    }

    public void setBind_password(boolean bind_password) {
        this.bind_password = bind_password;
    }

    public void setVpc_owner(VpcOwnerBean vpc_owner) {
        this.vpc_owner = vpc_owner;
    }

    public void setSecure_email(String secure_email) {
        this.secure_email = secure_email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setYear_of_birth(Object year_of_birth) {
        this.year_of_birth = year_of_birth;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setVerification_status(String verification_status) {
        this.verification_status = verification_status;
    }

    public void setGoals(Object goals) {
        this.goals = goals;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSecure_email_verified(boolean secure_email_verified) {
        this.secure_email_verified = secure_email_verified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setEmail_domain(String email_domain) {
        this.email_domain = email_domain;
    }

    /**
     * Has no fields or methods, so an instance carries no data; only whether vpc_owner is null or
     * not can be observed.
     */
    public static class VpcOwnerBean {

    }
}
