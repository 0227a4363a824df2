/*
 * A mutable holder of twenty-one String fields, every one with a getter and all but os with a
 * setter, so a caller fills it field by field. Four fields, gameid, package_name, version and
 * is_first, also feed JniObject.getStatisticSign, which joins them in that order with the sign key
 * and hashes the result.
 */
package com.a602.game602sdk.bean;

/**
 * Device and game data sent with every request. String values default to "" because they are
 * URL-encoded; os is never set and stays "1".
 */
public class Statistic {
    /**
     * Of all the fields, only gameid, package_name, version and is_first are part of the sign
     * input; the rest play no part in getStatisticSign.
     */
    private String gameid = "";
    private String gameName = "";
    private String promote_id = "";
    /**
     * With gameid "12", package_name "a.b", version "1.0", is_first "1" and sign key "k",
     * getStatisticSign hashes the text "12a.b1.01k", because the parts are joined with no
     * separator.
     */
    private String version = "";
    private String package_name = "";
    private String androidMac = "";
    private String androidIMEI = "";
    private String androidId = "";
    private String dpi = "";
    private String resolution = "";
    private String ttDid = "";
    private String ttIid = "";
    private String ttSSid = "";
    private String suid = "";
    private String uid = "";
    private String deviceId = "";
    private String deviceToken = "";
    /**
     * Part of the sign input, so a sign computed before this value changes no longer matches it.
     */
    private String is_first = "";
    private String signature = "";
    private String os = "1";
    private String oaid = "";

    public String getGameid() {
        return gameid;
    }

    /**
     * Each setter stores what it is given, null included. A null replaces the "" default, and in
     * getStatisticSign's string join it becomes the text null.
     */
    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPromote_id() {
        return promote_id;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getAndroidMac() {
        return androidMac;
    }

    public void setAndroidMac(String androidMac) {
        this.androidMac = androidMac;
    }

    public String getAndroidIMEI() {
        return androidIMEI;
    }

    public void setAndroidIMEI(String androidIMEI) {
        this.androidIMEI = androidIMEI;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTtDid() {
        return ttDid;
    }

    public void setTtDid(String ttDid) {
        this.ttDid = ttDid;
    }

    public String getTtIid() {
        return ttIid;
    }

    public void setTtIid(String ttIid) {
        this.ttIid = ttIid;
    }

    public String getTtSSid() {
        return ttSSid;
    }

    public void setTtSSid(String ttSSid) {
        this.ttSSid = ttSSid;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getIs_first() {
        return is_first;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOs() {
        return os;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
