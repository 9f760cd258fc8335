/*
 * Serializable record of a video playback error report. Quality, ID, URL, error type, message,
 * course ID and network are set by the caller, while the device UUID, app version and platform
 * label are filled in when the object is created. toJson flattens these ten values into a map
 * under short lowercase keys and hands it to JsonUtils for serialization.
 */
package com.peldavan.net.bean;

import config.bean.ConfigBean;

import java.io.Serializable;
import java.util.HashMap;

import gallanix.utils.JsonUtils;
import gallanix.utils.PackageInfoUtils;

public class SimpleVideoLogBean implements Serializable{

    private static final long serialVersionUID = 2414267518866313349L;

    /**
     * @Quality
     * @CCID
     * @Url
     * @ErrorType
     * @Message
     * @CourseID
     * @Mobile
     * @UUID
     * @Net
     * @Version
     */

    private int intQuality;
    private String strCCID;
    private String strUrl;
    private String strErrorType;
    private String strMessage;
    private String strCourseID;
    private String strNet;
    
    /**
     * Read from the ConfigBean singleton at construction, so each object keeps the UUID that was
     * current when it was created, even if the config changes later.
     */
    private String strUUID = ConfigBean.getInstance().getStrUUID();

    /**
     * Captured once per instance; setStrVersion can override it before toJson is called.
     */
    private String strVersion = PackageInfoUtils.getVersionName();

    /**
     * Starts as a fixed platform label; setStrMobile can replace it.
     */
    private String strMobile = "android";

    public int getIntQuality() {
        return intQuality;
    }

    public String getStrCCID() {
        return strCCID;
    }

    public String getStrCourseID() {
        return strCourseID;
    }

    public String getStrErrorType() {
        return strErrorType;
    }

    public String getStrMessage() {
        return strMessage;
    }

    public String getStrMobile() {
        return strMobile;
    }

    public String getStrNet() {
        return strNet;
    }

    public String getStrUUID() {
        return strUUID;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public String getStrVersion() {
        return strVersion;
    }

    public void setIntQuality(int intQuality) {
        this.intQuality = intQuality;
    }

    public void setStrCCID(String strCCID) {
        this.strCCID = strCCID;
    }

    public void setStrCourseID(String strCourseID) {
        this.strCourseID = strCourseID;
    }

    public void setStrErrorType(String strErrorType) {
        this.strErrorType = strErrorType;
    }

    public void setStrMessage(String strMessage) {
        this.strMessage = strMessage;
    }

    public void setStrMobile(String strMobile) {
        this.strMobile = strMobile;
    }

    public void setStrNet(String strNet) {
        this.strNet = strNet;
    }

    public void setStrUUID(String strUUID) {
        this.strUUID = strUUID;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public void setStrVersion(String strVersion) {
        this.strVersion = strVersion;
    }

    public String toJson(){
        HashMap<String, Object> map = new HashMap<>();
        // Quality is boxed as an Integer; every other value is a String and stays null if its
        // setter was never called.
        map.put("quality", intQuality);
        map.put("ccid", strCCID);
        map.put("url", strUrl);
        // The error type goes out under the key code and the network under network, so the JSON
        // names differ from the Java field names.
        map.put("code", strErrorType);
        map.put("message", strMessage);
        map.put("course_id", strCourseID);
        map.put("mobile", strMobile);
        map.put("uuid", strUUID);
        map.put("network", strNet);
        map.put("version", strVersion);
        return JsonUtils.toJson(map);
    }

  }
