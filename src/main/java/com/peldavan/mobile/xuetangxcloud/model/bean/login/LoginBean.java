/*
 * Holds one signed-in account's profile and token values and maps each field to a column of a
 * local table through ColumnAnnotation, with the column names kept as string constants. Reads go
 * through getLoginBeanFromDb, which calls the inherited query with no arguments and keeps the
 * first row. deleteBeanFromDb builds a blanked instance, hands it to the inherited insert, and
 * then reads back and logs the stored uid. getInstance returns one static object shared by every
 * caller, while a query returns separate instances.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.login;

import android.util.Log;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The query and insert calls below come from BaseDbBean. Serializable lets the whole object go
 * through Java serialization, and serialVersionUID fixes the class version for that.
 */
public class LoginBean extends BaseDbBean implements Serializable {

    /**
     * Keep this value when fields change: a different id makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8595633731519551530L;
    /**
     * The column a field maps to comes from the annotation value, not from the Java field name.
     * Changing one of the constants below changes the column without touching the field.
     */
    @ColumnAnnotation(column = TABLE_COLUNM_USERNAME)
    public String username;
    @ColumnAnnotation(column = TABLE_COLUNM_PHONE_NUMBER)
    public Object phone_number;
    @ColumnAnnotation(column = TABLE_COLUNM_GENDER)
    public Object gender;
    //登录唯一标识
    @ColumnAnnotation(column = TABLE_COLUNM_UID)
    public String uid;
    @ColumnAnnotation(column = TABLE_COLUNM_VERIFICATION_STATUS)
    public String verification_status;
    @ColumnAnnotation(column = TABLE_COLUNM_ACCESS_TOKEN)
    public String access_token;
    @ColumnAnnotation(column = TABLE_COLUNM_MAILING_ADDRESS)
    public Object mailing_address;
    @ColumnAnnotation(column = TABLE_COLUNM_EXPIRES_IN)
    public String expires_in;
    @ColumnAnnotation(column = TABLE_COLUNM_NUMBER)
    public String number;
    @ColumnAnnotation(column = TABLE_COLUNM_UNIQUE_CODE)
    public String unique_code;
    @ColumnAnnotation(column = TABLE_COLUNM_AVATAR)
    public String avatar;
    @ColumnAnnotation(column = TABLE_COLUNM_YEAR_OF_BIRTH)
    public Object year_of_birth;
    @ColumnAnnotation(column = TABLE_COLUNM_LEVEL_OF_EDUCATION)
    public Object level_of_education;
    @ColumnAnnotation(column = TABLE_COLUNM_VPC_OWNER)
    public VpcOwnerBean vpc_owner;
    @ColumnAnnotation(column = TABLE_COLUNM_GOALS)
    public Object goals;
    /**
     * This is the only annotation here that carries an info value, and it marks the one primitive
     * boolean field that is mapped.
     */
    @ColumnAnnotation(column = TABLE_COLUNM_BIND_PASSWORD, info = "Boolean")
    public boolean bind_password;
    @ColumnAnnotation(column = TABLE_COLUNM_EMAIL_DOMAIN)
    public String email_domain;
    @ColumnAnnotation(column = TABLE_COLUNM_SCOPE)
    public String scope;
    @ColumnAnnotation(column = TABLE_COLUNM_EMAIL)
    public String email;
    @ColumnAnnotation(column = TABLE_COLUNM_REFRESH_TOKEN)
    public String refresh_token;
    @ColumnAnnotation(column = TABLE_COLUNM_NAME)
    public String name;
    /**
     * lastLoginTime is held as a String and is mapped to a column. The long loginTime field below
     * has no annotation.
     */
    @ColumnAnnotation(column = TABLE_COLONM_LAST_LOGIN_TIME)
    public String lastLoginTime;//上次登录时间


    public static final String TABLE_NAME = "tab_login";

    public static final String COLUMN_UNIQUE_KEY = "unique_key";
    public static final String TABLE_COLUNM_USERNAME = "username";
    public static final String TABLE_COLUNM_PHONE_NUMBER = "phone_number";
    public static final String TABLE_COLUNM_GENDER = "gender";
    public static final String TABLE_COLUNM_UID = "uid";
    public static final String TABLE_COLUNM_VERIFICATION_STATUS = "verification_status";
    public static final String TABLE_COLUNM_ACCESS_TOKEN = "access_token";
    public static final String TABLE_COLUNM_MAILING_ADDRESS = "mailing_address";
    public static final String TABLE_COLUNM_EXPIRES_IN = "expires_in";
    public static final String TABLE_COLUNM_NUMBER = "number";
    public static final String TABLE_COLUNM_UNIQUE_CODE = "unique_code";
    public static final String TABLE_COLUNM_AVATAR = "avatar";
    public static final String TABLE_COLUNM_YEAR_OF_BIRTH = "year_of_birth";
    public static final String TABLE_COLUNM_LEVEL_OF_EDUCATION = "level_of_education";
    public static final String TABLE_COLUNM_VPC_OWNER = "vpc_owner";
    public static final String TABLE_COLUNM_GOALS = "goals";
    public static final String TABLE_COLUNM_BIND_PASSWORD = "bind_password";
    public static final String TABLE_COLUNM_EMAIL_DOMAIN = "email_domain";
    public static final String TABLE_COLUNM_SCOPE = "scope";
    public static final String TABLE_COLUNM_EMAIL = "email";
    public static final String TABLE_COLUNM_REFRESH_TOKEN = "refresh_token";
    public static final String TABLE_COLUNM_NAME = "name";
    public static final String TABLE_COLONM_LAST_LOGIN_TIME = "last_login_time";

    /**
     * loginTime has no ColumnAnnotation. It starts at 0, changes only through setLoginTime, and is
     * left out of toString.
     */
    private long loginTime;

    /**
     * VpcOwnerBean has no members, so a vpc_owner value carries nothing beyond being null or not
     * null.
     */
    public static class VpcOwnerBean {
    }

    //把自己转变为对象实体
    private static LoginBean bean = new LoginBean();

    public static LoginBean getInstance() {

        return bean;
    }

    /**
     * Calls query with all six arguments null and casts the result to ArrayList. The returned
     * object is a new row object, not the shared instance.
     */
    public LoginBean getLoginBeanFromDb() {
        ArrayList<LoginBean> infoList = (ArrayList<LoginBean>) query(null, null, null, null, null, null);
        // A null or empty result gives null. With several rows only index 0 is returned: rows [A,
        // B] yield A.
        return (infoList != null && infoList.size() > 0) ? infoList.get(0) : null;

    }

    /**
     * Nothing here calls a delete. The method builds a fresh instance, blanks its user fields, and
     * passes it to insert with true, the uid column name and a key string. The object this method
     * is called on is left unchanged.
     */
    public void deleteBeanFromDb() {
        LoginBean bean1 = new LoginBean();
        bean1.clearUserInfo();
        // The key is the uid of another new, unset instance. Concatenating it with an empty string
        // turns a null uid into the text "null".
        bean1.insert(true,TABLE_COLUNM_UID,new LoginBean().getUid()+"");
        // Reading back through getLoginBeanFromDb makes the log show the uid of the first stored
        // row after the insert, or null when no row exists.
        LoginBean stored = getLoginBeanFromDb();
        // only the uid is logged so that tokens stay out of the log
        Log.e("TAG","bean=="+(stored != null ? stored.getUid() : null));
    }

    /**
     * Sets eleven fields to empty strings and bind_password to false. verification_status,
     * mailing_address, number, year_of_birth, level_of_education, vpc_owner, goals, email_domain,
     * scope, lastLoginTime and loginTime keep their values. Empty strings are used rather than
     * null, so toString then prints blanks, for example name=''.
     */
    public void clearUserInfo() {
        avatar = "";
        name = "";
        username = "";
        uid = "";
        unique_code = "";
        access_token = "";
        expires_in = "";
        phone_number = "";
        email = "";
        bind_password = false;
        gender = "";
        refresh_token = "";
    }

    /**
     * The getters and setters below read and write the public fields directly with no checks, and
     * null is stored as given.
     */
    public String getUsername() {
        return username;
    }

    public Object getPhone_number() {
        return phone_number;
    }

    public Object getGender() {
        return gender;
    }

    public String getUid() {
        return uid;
    }

    public String getVerification_status() {
        return verification_status;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Object getMailing_address() {
        return mailing_address;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getNumber() {
        return number;
    }

    public String getUnique_code() {
        return unique_code;
    }

    public String getAvatar() {
        return avatar;
    }

    public Object getYear_of_birth() {
        return year_of_birth;
    }

    public Object getLevel_of_education() {
        return level_of_education;
    }

    public VpcOwnerBean getVpc_owner() {
        return vpc_owner;
    }

    public Object getGoals() {
        return goals;
    }

    public boolean isBind_password() {
        return bind_password;
    }

    public String getEmail_domain() {
        return email_domain;
    }

    public String getScope() {
        return scope;
    }

    public String getEmail() {
        return email;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getName() {
        return name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhone_number(Object phone_number) {
        this.phone_number = phone_number;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerification_status(String verification_status) {
        this.verification_status = verification_status;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setMailing_address(Object mailing_address) {
        this.mailing_address = mailing_address;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setYear_of_birth(Object year_of_birth) {
        this.year_of_birth = year_of_birth;
    }

    public void setLevel_of_education(Object level_of_education) {
        this.level_of_education = level_of_education;
    }

    public void setVpc_owner(VpcOwnerBean vpc_owner) {
        this.vpc_owner = vpc_owner;
    }

    public void setGoals(Object goals) {
        this.goals = goals;
    }

    public void setBind_password(boolean bind_password) {
        this.bind_password = bind_password;
    }

    public void setEmail_domain(String email_domain) {
        this.email_domain = email_domain;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 until setLoginTime has been called.
     */
    public long getLoginTime() {
        return loginTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }


    public void setLoginTime(long loginTime) {

        this.loginTime = loginTime;
    }

    /**
     * Prints access_token and refresh_token in full, and leaves out lastLoginTime and loginTime.
     * uid, expires_in and the Object fields are printed without quotes, so a blank uid shows as
     * uid=.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "username='" + username + '\'' +
                ", phone_number=" + phone_number +
                ", gender=" + gender +
                ", uid=" + uid +
                ", verification_status='" + verification_status + '\'' +
                ", access_token='" + access_token + '\'' +
                ", mailing_address=" + mailing_address +
                ", expires_in=" + expires_in +
                ", number='" + number + '\'' +
                ", unique_code='" + unique_code + '\'' +
                ", avatar='" + avatar + '\'' +
                ", year_of_birth=" + year_of_birth +
                ", level_of_education=" + level_of_education +
                ", vpc_owner=" + vpc_owner +
                ", goals=" + goals +
                ", bind_password=" + bind_password +
                ", email_domain='" + email_domain + '\'' +
                ", scope='" + scope + '\'' +
                ", email='" + email + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
