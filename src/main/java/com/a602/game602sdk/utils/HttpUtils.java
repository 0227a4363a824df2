/*
 * Wraps each SDK account, login, profile and reporting request in one static method. Most methods
 * read the shared Statistic and GameUserBean held by ToolsBeanUtils, add device and install fields
 * to a parameter map, and hand the map to NetServer with an anonymous HttpCallBackListener. Most
 * methods also guard themselves with a static boolean. The flag is set before the request and
 * cleared only in that listener's onLockOpen, so a call made while a request is pending returns
 * without doing anything. A successful login rebuilds the session in Game602Sdk and
 * ToolsBeanUtils, rewrites the saved account row through SqlLiteUtils, and then notifies the
 * caller through an OnLoginBackListener or a Handler message code. Failures become toasts built
 * from the server errno and msg, or from the listener's error code.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.AccountByRandBean;
import com.a602.game602sdk.bean.CusServerBean;
import com.a602.game602sdk.bean.ExitBean;
import com.a602.game602sdk.bean.FlaotIconListBean;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.GetBindWxStatusBean;
import com.a602.game602sdk.bean.GetCodeBean;
import com.a602.game602sdk.bean.GetNewMsgBean;
import com.a602.game602sdk.bean.GetUserInforBean;
import com.a602.game602sdk.bean.InitBean;
import com.a602.game602sdk.bean.PasswordLoginBean;
import com.a602.game602sdk.bean.PhoneLoginBean;
import com.a602.game602sdk.bean.RegestBean;
import com.a602.game602sdk.bean.ResetPasswordBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.TokenLoginBean;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.jsbridge.JniObject;
import com.a602.game602sdk.servers.NetServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the lock flags and the ToolsBeanUtils state they protect are shared
 * by every caller in the process. There is no instance state, and nothing here needs construction.
 */
public class HttpUtils {
    /**
     * There is one flag per guarded request, each a plain static boolean read and written without
     * synchronization. A method returns early while its flag is true, and only its own listener's
     * onLockOpen sets the flag back to false. createAccountLock guards createAccountByRand, and
     * each other flag guards the method of the matching name. getWxBindStatue, postUpCrash,
     * upBindWxInfor and upYqm take no flag, so repeated calls to them each send a request.
     */
    private static boolean postAppStartupLock = false;
    private static boolean postRegisterLock = false;
    private static boolean postReLoginLock = false;
    private static boolean postPhoneLoginLock = false;
    private static boolean postAccountLoginLock = false;
    private static boolean postTokenLoginLock = false;
    private static boolean postGetCodeLock = false;
    private static boolean postUserInforLock = false;
    private static boolean postBandPhoneLock = false;
    private static boolean postUnBandPhoneLock = false;
    private static boolean postSetPasswordLock = false;
    private static boolean postReversPasswordLock = false;
    private static boolean postFastLoginLock = false;
    private static boolean postCusSerLock = false;
    private static boolean postRoleInforLock = false;
    private static boolean postNoticeLock = false;
    private static boolean postIconListLock = false;
    private static boolean postNewMessageLock = false;
    private static boolean postAppExitLock = false;
    private static boolean createAccountLock = false;
    private static boolean postTrueNameLock = false;

    /**
     * Asks the server for a generated account and writes the returned username and password into
     * the two given fields. The show argument is passed unchanged as the last argument of
     * NetServer.postString. Nothing is stored in the account database or the session here; the
     * fields are only prefilled for the user to submit later.
     */
    public static void createAccountByRand(final Context context,final EditText tvName, final  EditText tvPass, boolean show) {
        // A second call while the first is pending is dropped silently: there is no toast, and the
        // fields keep whatever they hold.
        if (createAccountLock) {
            return;
        }
        createAccountLock = true;

        // Unlike most requests in this class, this map uses the startup key names (gameid,
        // gameName, deviceId, version, androidID, client_type) and sends the stored signature, but
        // it carries no time or gid key.
        Map<String, String> map = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gname = statistic.getGameName();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String os = statistic.getOs();
        String signature = statistic.getSignature();
        String promote_id = statistic.getPromote_id();
        // Make, model and release come from android.os.Build at call time rather than from the
        // Statistic, so they always describe the running device.
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String device_token = statistic.getDeviceToken();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        map.put("uid", uid);
        map.put("suid", suid);
        map.put("gameid", gid);
        map.put("gameName", gname);
        map.put("deviceId", gdeid);
        map.put("version", gversion);
        map.put("package_name", gpackage);
        map.put("mac", androidMac);
        map.put("imei", androidIMEI);
        map.put("androidID", androidId);
        map.put("client_type", os);
        map.put("signature", signature);
        map.put("device_type", device_type);
        map.put("device_version", device_version);
        map.put("os", "android");
        map.put("os_version", os_version);
        map.put("device_token", device_token);
        map.put("promote_id", promote_id);
        map.put("tt_did", tt_did);
        map.put("tt_iid", tt_iid);
        map.put("tt_ssid", tt_ssid);
        // When the stored oaid is null or empty, the request still goes out with an empty oaid
        // key. getOadi is called with the context afterwards, but the map already holds the empty
        // string, so nothing it does can change this request.
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<AccountByRandBean>postString(UrlUtils.FAST_REGISTER_URL, new Object(), AccountByRandBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    AccountByRandBean accountByRandBean = (AccountByRandBean) object;
                    int errno = accountByRandBean.getErrno();
                    String msg = accountByRandBean.getMsg();
                    // errno 0 is the only success value. Any other value falls through to a toast
                    // of the form errno=N----msg=text; for example, errno 5 with msg busy becomes
                    // errno=5----msg=busy.
                    if (0 == errno) {
                        AccountByRandBean.DataBean data = accountByRandBean.getData();
                        if (data != null) {
                            String username = data.getUsername();
                            String password = data.getPassword();
                            // An empty or null username or password leaves that field as it was
                            // instead of blanking it, so a partial response fills only one field.
                            if (!TextUtils.isEmpty(username)){
                                tvName.setText(username);
                            }
                            if (!TextUtils.isEmpty(password)){
                                tvPass.setText(password);
                            }
                            // Returning here skips the shared toast at the end. Every other path
                            // in this callback reaches that toast with the text chosen in its
                            // branch.
                            return ;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                // Transport failures only toast; the two fields are left unchanged.
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here is the only way createAccountByRand accepts another
                // request.
                createAccountLock = false;
            }
        }, show);
    }

    /**
     * Fetches the Wx bind state of the logged-in account and shows the Wx bind dialog unless the
     * server reports status 1. It sends login_token from the current GameUserBean, so it reads the
     * session that a login stored in ToolsBeanUtils. It has no lock, so overlapping calls each
     * send a request and each may show the dialog.
     */
    public static void getWxBindStatue(Activity activity) {
        Map map = new HashMap();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        String gid = statistic.getGameid();

        // time is the current epoch in milliseconds, written as a decimal string; the
        // request-building methods below fill it the same way.
        String time = System.currentTimeMillis() + "";
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String login_token = gameUserBean.getLogin_token();
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        map.put("time", time);
        map.put("login_token", login_token);
        map.put("uid", uid);
        map.put("suid", suid);
        // The game id goes out twice, under gid and under game_id, as it does in most of the
        // request maps below.
        map.put("gid", gid);
        map.put("game_id", gid);
        map.put("device_number", gdeid);
        map.put("sdk_version", gversion);
        map.put("package_name", gpackage);
        map.put("mac", androidMac);
        map.put("imei", androidIMEI);
        map.put("android_id", androidId);
        map.put("device_type", device_type);
        map.put("device_version", device_version);
        map.put("os", "android");
        map.put("os_version", os_version);
        map.put("device_token", device_token);
        map.put("promote_id", promote_id);
        map.put("tt_did", tt_did);
        map.put("tt_iid", tt_iid);
        map.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(activity);
        }
        NetServer.<GetBindWxStatusBean>postString(UrlUtils.GET_BIND_STATE, new Object(), GetBindWxStatusBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                // show starts true, so a null response, a nonzero errno, a null data block and any
                // status other than 1 all end in the dialog. Only errno 0 together with status 1
                // suppresses it.
                boolean show = true;
                if (object != null) {
                    GetBindWxStatusBean getBindWxStatusBean = (GetBindWxStatusBean) object;
                    int errno = getBindWxStatusBean.getErrno();
                    String msg = getBindWxStatusBean.getMsg();
                    if (0 == errno) {
                        GetBindWxStatusBean.DataBean data = getBindWxStatusBean.getData();
                        if (data != null) {
                            int status = data.getStatus();
                            if (status == 1) {
                                show = false;
                            }
                        }
                    }
                }
                if (show) {
                    DialogUtils.showBindWx(activity);
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                // A transport error also opens the dialog, with no toast, so the user is still
                // offered binding when the state cannot be read.
                DialogUtils.showBindWx(activity);
            }

            // There is no lock to release, so this callback does nothing.
            @Override
            public void onLockOpen() {
            }
        }, true);
    }

    //初始化接口
    public static void postAppStartup(final Context context,final Statistic statistic) {
        // Sends the SDK startup report. It stamps the given Statistic with is_first and a
        // signature and stores it in ToolsBeanUtils for every later request; only then does it
        // check its lock. The Statistic is therefore replaced even when a startup request is
        // already pending and this call sends nothing. On a successful response it sets the redbag
        // flag and the float view location in CommonUtils.
        String gid;
        String gameName;
        String uid;
        String suid;
        String gdeid;
        String gversion;
        String gpackage;
        String androidMac;
        String androidIMEI;
        String androidId;
        String os;
        String signature;
        String device_type;
        String device_version;
        String os_version;
        String device_token;
        String promote_id;
        String resolution;
        String dpi;
        String tt_did;
        String tt_iid;
        String tt_ssid;

        Map<String, String> map = new HashMap<>();
        // is_first is 1 only while the stored preference is empty. The first response delivered to
        // onSucsess writes 0, and any non-empty stored value, whatever it holds, gives 0.
        String isFirst = SharedPreferencesUtils.getString(context, "is_first");
        if (TextUtils.isEmpty(isFirst)) {
            isFirst = "1";
        } else {
            isFirst = "0";
        }
        // is_first is set on the Statistic before the Statistic is handed to the signer, so the
        // signer sees this call's value. The signature is then stored back and read out again for
        // the map.
        statistic.setIs_first(isFirst);
        statistic.setSignature(JniObject.getStatisticSign(statistic));
        uid = statistic.getUid();
        gid = statistic.getGameid();
        gameName = statistic.getGameName();
        gdeid = statistic.getDeviceId();
        gversion = statistic.getVersion();
        gpackage = statistic.getPackage_name();
        signature = statistic.getSignature();
        os = statistic.getOs();
        androidId = statistic.getAndroidId();
        androidMac = statistic.getAndroidMac();
        androidIMEI = statistic.getAndroidIMEI();
        suid = statistic.getSuid();
        device_token = statistic.getDeviceToken();
        promote_id = statistic.getPromote_id();
        resolution = statistic.getResolution();
        dpi = statistic.getDpi();
        device_type = Build.MANUFACTURER;
        device_version = Build.MODEL;
        os_version = Build.VERSION.RELEASE;
        tt_did = statistic.getTtDid();
        tt_iid = statistic.getTtIid();
        tt_ssid = statistic.getTtSSid();
        // This map adds resolution and dpi to the fields the other requests send, and, like
        // createAccountByRand, uses the startup key names such as gameid, deviceId and androidID.
        map.put("is_first", isFirst);
        map.put("uid", uid);
        map.put("suid", suid);
        map.put("gameid", gid);
        map.put("gameName", gameName);
        map.put("deviceId", gdeid);
        map.put("version", gversion);
        map.put("package_name", gpackage);
        map.put("mac", androidMac);
        map.put("imei", androidIMEI);
        map.put("androidID", androidId);
        map.put("client_type", os);
        map.put("signature", signature);
        map.put("device_type", device_type);
        map.put("device_version", device_version);
        map.put("os", "android");
        map.put("promote_id", promote_id);
        map.put("resolution", resolution);
        map.put("dpi", dpi);
        map.put("os_version", os_version);
        map.put("device_token", device_token);
        map.put("tt_did", tt_did);
        map.put("tt_iid", tt_iid);
        map.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        // This is stored before the lock check, so even a call that sends no request replaces the
        // shared Statistic that every other method in this class reads.
        ToolsBeanUtils.getIntence().setStatistic(statistic);
        if (postAppStartupLock) {
            return;
        }
        postAppStartupLock = true;
        Log.e("string", "s602启动");
        NetServer.<InitBean>postString(UrlUtils.SDK_INIT_URL, new Object(), InitBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                // This is written before the response is examined, so any response delivered to
                // onSucsess ends first-launch status, including a null object or a nonzero errno.
                // An onError leaves the preference untouched, and the next startup sends is_first
                // 1 again.
                SharedPreferencesUtils.setString(context, "is_first", "0");
                if (object != null) {
                    InitBean initBean = (InitBean) object;
                    int errno = initBean.getErrno();
                    String msg = initBean.getMsg();
                    if (0 == errno) {
                        InitBean.DataBean data = initBean.getData();
                        if (data != null) {
                            int is_float = data.getIs_float();
                            int redbag = data.getRedbag();
                            // Only redbag 1 turns isHbFanLi on. Every other value, including 0 or
                            // a missing field read as 0, turns it off.
                            if (redbag == 1) {
                                CommonUtils.isHbFanLi = true;

                            } else {
                                CommonUtils.isHbFanLi = false;
                            }
                            // With is_float 1, a location of 0 is raised to 1, so an enabled float
                            // view never ends up with location 0. For example, is_float 1 with
                            // location 0 gives 1, and location 3 stays 3. Any other is_float value
                            // stores 0.
                            if (is_float == 1) {
                                int float_location = data.getFloat_location();
                                if (float_location == 0) {
                                    float_location = 1;
                                }
                                CommonUtils.FLOAT_VIEW_LOCATION = float_location;
                            } else {
                                CommonUtils.FLOAT_VIEW_LOCATION = 0;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                // A failed startup only toasts. CommonUtils keeps whatever redbag and float values
                // it held before.
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here lets a later postAppStartup send again; until then, calls
                // still replace the Statistic but send nothing.
                postAppStartupLock = false;
            }
        }, false);
    }

    //验证码
    public static void postGetCode(final Activity activity, Map<String, String> map, final Handler handler, final TextView textView) {
        // Requests a verification code with a GET, using the caller's map exactly as given; no
        // device fields are added. A second call while one is pending returns at once, so the
        // caller's button keeps its current state and no countdown starts.
        if (postGetCodeLock) {
            return;
        }
        postGetCodeLock = true;
        Log.e("string", "s602获取验证码");
        NetServer.<GetCodeBean>getString(UrlUtils.GET_CODE_URL, new Object(), GetCodeBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    GetCodeBean getCodeBean = (GetCodeBean) object;
                    int errno = getCodeBean.getErrno();
                    String msg = getCodeBean.getMsg();
                    if (0 == errno) {
                        // On success the text view is made unclickable, given the resource text
                        // followed by (60), and greyed. The caller's handler then receives what 1
                        // after 1000 ms, and anything after that, such as counting down or
                        // enabling the view again, is left to that handler.
                        textView.setClickable(false);
                        textView.setText(CommonUtils.getStringId(activity, "w668_cxhq") + "(60)");
                        textView.setTextColor(Color.parseColor("#B8B8B8"));
                        handler.sendEmptyMessageDelayed(1, 1000);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                // A null response or a nonzero errno toasts here and leaves the text view
                // clickable, so the user can ask again.
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here is what allows another code request.
                postGetCodeLock = false;
            }
        }, true);
    }

    //注册接口
    public static void postRegister(final Context context, final Map<String, String> hashMap, final OnLoginBackListener loginBackListener) {
        // Registers an account from the caller's map, which must hold the password key. The shared
        // device fields are written into that same map, so the caller's map holds them afterwards.
        // On success the session is built from the response and a database row is added for the
        // user_name unless one already exists.
        if (postRegisterLock) {
            return;
        }
        postRegisterLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        // This request-field block is repeated key for key by most methods below: time, the
        // Statistic ids, the Build values, os fixed to android, and the game id under both gid and
        // game_id.
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<RegestBean>postString(UrlUtils.REGEST_URL, new Object(), RegestBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    RegestBean regestBean = (RegestBean) object;
                    int errno = regestBean.getErrno();
                    String msg = regestBean.getMsg();
                    if (0 == errno) {
                        RegestBean.DataBean data = regestBean.getData();
                        if (data != null) {
                            String user_id = data.getUser_id();
                            String login_token = data.getLogin_token();
                            String user_name = data.getUser_name();
                            // The password that gets saved is the one the caller sent, read back
                            // from the request map when the callback runs. The map therefore has
                            // to keep that key until the response arrives.
                            String password = hashMap.get("password");
                            String mobile = data.getMobile();
                            String session_token = data.getSession_token();
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(user_id);
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(login_token);
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(login_token);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(user_id);
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            // A fresh registration is recorded with is_set_password 1 in the
                            // session and with SET_PASS 1 in the row, whatever the response holds.
                            gameUserBean.setIs_set_password(1);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                            // An existing row for this user_name is left untouched, so its saved
                            // password and tokens are not replaced here. The login paths below
                            // instead delete and reinsert the row.
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (count < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            // The listener is told REGISTER only after the session beans and the
                            // database are updated, so it can read them straight away.
                            loginBackListener.onLogin(PublicEnum.REGISTER);
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else if (errno == 2044) {

                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showText(msg);
                        }
                        loginBackListener.onLogin(PublicEnum.REGISTER_REPEAT);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }

                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another registration.
                postRegisterLock = false;
            }
        }, true);
    }

    //重登录接口
    public static void postReLogin(final Context context, final Map<String, String> hashMap, final Handler handler) {
        // Logs in with a password through PASSWORD_LOGIN_URL and reports success to a Handler as
        // what 1 instead of to a login listener; postReversPassword chains into it. Unlike
        // postAccountLogin, it has no saved-token shortcut, does not read fcm, and does not fetch
        // messages afterwards.
        if (postReLoginLock) {
            return;
        }
        postReLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        // This is the same endpoint and response type as postAccountLogin; only what happens after
        // success differs.
        NetServer.<PasswordLoginBean>postString(UrlUtils.PASSWORD_LOGIN_URL, new Object(), PasswordLoginBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    PasswordLoginBean passwordLoginBean = (PasswordLoginBean) object;
                    int errno = passwordLoginBean.getErrno();
                    String msg = passwordLoginBean.getMsg();
                    if (0 == errno) {
                        PasswordLoginBean.DataBean data = passwordLoginBean.getData();
                        if (data != null) {
                            // user_id arrives as an int and is stored as its decimal string in
                            // both session beans, so 42 becomes "42". In ContentValues it stays an
                            // int.
                            int user_id = data.getUser_id();
                            String login_token = data.getLogin_token();
                            String user_name = data.getUser_name();
                            String password = hashMap.get("password");
                            String mobile = data.getMobile();
                            String session_token = data.getSession_token();
                            int is_set_password = data.getIs_set_password();
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id("" + user_id);
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(login_token);
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(login_token);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id("" + user_id);
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            // Whether or not a row exists, the row ends up holding this response's
                            // values together with the password sent. An existing row is deleted
                            // first, then a new one is inserted in its place.
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (count < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "" + is_set_password);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "" + is_set_password);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            // A delay of 0 still queues what 1 on the handler's thread instead of
                            // running it inline.
                            handler.sendEmptyMessageDelayed(1, 0);
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }

                } else {
                    // A null response from NetServer toasts the generic request-error text here;
                    // the handler receives nothing on any failure.
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another login of this kind, including the one that
                // postReversPassword starts.
                postReLoginLock = false;
            }
        }, true);
    }

    //重置密码
    public static void postReversPassword(final Context context, final Map<String, String> hashMap, final Handler handler) {
        // Resets the password using the caller's map, which must hold new_password. On success it
        // logs in again with that new password through postReLogin, passing the same handler, so
        // the caller's handler gets what 1 once the follow-up login succeeds.
        if (postReversPasswordLock) {
            return;
        }
        postReversPasswordLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<ResetPasswordBean>postString(UrlUtils.RESET_PASSWORD_URL, new Object(), ResetPasswordBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {
                        // The follow-up login sends the current GameUserBean user_name under the
                        // mobile key together with the new password, so it logs in the account
                        // that was active before the reset.
                        String password = hashMap.get("new_password");
                        String user_name = ToolsBeanUtils.getIntence().getGameUserBean().getUser_name();
                        Map<String, String> map = new HashMap<>();
                        map.put("password", password);
                        map.put("mobile", user_name);
                        // postReLogin checks only its own flag, not postReversPasswordLock, so
                        // this chained call is not blocked by the reset still being marked as
                        // pending.
                        postReLogin(context, map, handler);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }

                // A reset that fails only toasts; no login is attempted and the handler hears
                // nothing.
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                postReversPasswordLock = false;
            }
        }, true);
    }

    //手机登录
    public static void postPhoneLogin(final Context context, final Map<String, String> hashMap, final OnLoginBackListener loginBackListener) {
        // Logs in by phone number. On top of the shared fields it adds user_id 0 to the request.
        // On success it sets real-name status from fcm, rebuilds the session, rewrites the saved
        // row, reports any registration the server flags, notifies the listener with PHONENUMBER,
        // and then fetches new messages.
        if (postPhoneLoginLock) {
            return;
        }
        postPhoneLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        // user_id is always sent as 0 on this request; the account id used afterwards is the one
        // read from the response data.
        hashMap.put("user_id", "0");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<PhoneLoginBean>postString(UrlUtils.MOBILE_LOGIN_URL, new Object(), PhoneLoginBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    PhoneLoginBean phoneLoginBean = (PhoneLoginBean) object;
                    int errno = phoneLoginBean.getErrno();
                    String msg = phoneLoginBean.getMsg();
                    if (0 == errno) {
                        PhoneLoginBean.DataBean data = phoneLoginBean.getData();
                        if (data != null) {
                            int user_id = data.getUser_id();
                            String login_token = data.getLogin_token();
                            String user_name = data.getUser_name();
                            String password = hashMap.get("password");
                            String mobile = data.getMobile();
                            String session_token = data.getSession_token();
                            String opt_type = data.getOpt_type();
                            int fcm = data.getFcm();
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id("" + user_id);
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(login_token);
                            // fcm 1 leaves the real-name state as it was. Any other value, 0
                            // included, sets isRealName on the UserInfor and tells
                            // RealNameTimeHandler.
                            if (fcm != 1) {
                                userInfor.setIsRealName("yes");//已实名
                                RealNameTimeHandler.getIntence().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(login_token);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id("" + user_id);
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            // Phone logins are recorded with is_set_password 1 regardless of the
                            // response, both in GameUserBean and in the SET_PASS column below.
                            gameUserBean.setIs_set_password(1);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            // The row is always rewritten with this response's values; a matching
                            // row is deleted first so that only one row per user_name remains
                            // after this step.
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (count < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "1");
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            // Only an opt_type of exactly reg counts as a new account. The
                            // registration reports that follow read the user_id just stored in
                            // GameUserBean, so they have to stay after setGameUserBean.
                            if (TextUtils.equals(opt_type, "reg")) {//注册
                                //头条注册事件
                                TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                                //gdt注册回调
                                GdtActionUtils.getIntence().gdtRegisterAPP(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                                //快手注册事件上报
                                KuaiShouSdk.getKuaiShouSdk().registerSuccess();

                            }
                            // The listener runs before postNewMessage starts. postNewMessage sends
                            // nothing if a message request is already pending.
                            loginBackListener.onLogin(PublicEnum.PHONENUMBER);
                            postNewMessage(context);
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another phone login.
                postPhoneLoginLock = false;
            }
        }, true);
    }

    //密码登录
    public static void postAccountLogin(final Context context, final Map<String, String> hashMap, final OnLoginBackListener loginBackListener) {
        // Logs in with the mobile and password keys from the caller's map. Before sending
        // anything, it looks up saved rows by the mobile value. If the first row's user_name
        // equals mobile and its user_id equals the password value, it switches to a token login
        // with that row's saved token instead of sending the password request.
        if (postAccountLoginLock) {
            return;
        }
        postAccountLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        // Both keys are read before the map is extended, because the shortcut below needs them and
        // may return before any field is added.
        String mobile = hashMap.get("mobile");
        String password = hashMap.get("password");
        // Only the first row returned is compared. With no rows, or when that row does not match
        // both values, the password request below is sent.
        List<UserInforBean> userInforBeanList = SqlLiteUtils.getIntence().query(context, DbTableNameUtils.USER_NAME, mobile);
        if (userInforBeanList != null && userInforBeanList.size() > 0) {
            UserInforBean userInforBean = userInforBeanList.get(0);
            Log.e("string", "userInforBean=" + userInforBean.toString());
            String user_name = userInforBean.getUser_name();
            String user_id = userInforBean.getUser_id();
            if (TextUtils.equals(mobile, user_name) && TextUtils.equals(password, user_id)) {
                // The flag has to be released by hand on this path, because no listener of this
                // method is created to call onLockOpen. postTokenLogin takes its own flag.
                postAccountLoginLock = false;
                Map<String, String> map = new HashMap<>();
                // The token login map holds only login_token and user_id from the saved row;
                // postTokenLogin adds the device fields.
                map.put("login_token", userInforBean.getUser_token());
                map.put("user_id", userInforBean.getUser_id());
                postTokenLogin(context, map, loginBackListener);
                return;
            }
        }
        // The shared fields are added only after the shortcut check, so when the shortcut is taken
        // the caller's map keeps just what it passed in.
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<PasswordLoginBean>postString(UrlUtils.PASSWORD_LOGIN_URL, new Object(), PasswordLoginBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    PasswordLoginBean passwordLoginBean = (PasswordLoginBean) object;
                    int errno = passwordLoginBean.getErrno();
                    String msg = passwordLoginBean.getMsg();
                    if (0 == errno) {
                        PasswordLoginBean.DataBean data = passwordLoginBean.getData();
                        if (data != null) {
                            int user_id = data.getUser_id();
                            String login_token = data.getLogin_token();
                            String user_name = data.getUser_name();
                            // Inside the callback, password is a fresh read of the same map key,
                            // so it is the value that was actually sent.
                            String password = hashMap.get("password");
                            String mobile = data.getMobile();
                            String session_token = data.getSession_token();
                            int fcm = data.getFcm();
                            int is_set_password = data.getIs_set_password();
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id("" + user_id);
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(login_token);
                            // This uses the same real-name rule as phone login: every fcm other
                            // than 1 marks the user as real-named, and 1 leaves the earlier state.
                            if (fcm != 1) {
                                userInfor.setIsRealName("yes");//已实名
                                RealNameTimeHandler.getIntence().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(login_token);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id("" + user_id);
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            // Unlike registration, an existing row is replaced with this
                            // response's values and the password just sent.
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (count < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "" + is_set_password);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                values.put(DbTableNameUtils.SET_PASS, "" + is_set_password);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            // PASSWORD is reported here and also by postTokenLogin, so a listener
                            // cannot tell a password login from the saved-token shortcut.
                            loginBackListener.onLogin(PublicEnum.PASSWORD);
                            postNewMessage(context);
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another account login. The shortcut path has
                // already cleared it before delegating.
                postAccountLoginLock = false;
            }
        }, true);
    }

    //快捷登录
    public static void postFastLogin(final Context context, final Map<String, String> hashMap, final Handler handler) {
        // Logs in through FAST_LOGIN_URL with whatever the caller's map holds plus the shared
        // fields, and reports to a Handler: what 1 after a successful login and what 2 after a
        // transport error. A null response or a server errno only toasts, and the handler hears
        // nothing in those cases.
        if (postFastLoginLock) {
            return;
        }
        postFastLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<TokenLoginBean>postString(UrlUtils.FAST_LOGIN_URL, new Object(), TokenLoginBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    TokenLoginBean tokenLoginBean = (TokenLoginBean) object;
                    int errno = tokenLoginBean.getErrno();
                    String msg = tokenLoginBean.getMsg();
                    if (0 == errno) {
                        TokenLoginBean.DataBean data = tokenLoginBean.getData();
                        if (data != null) {
                            int user_id = data.getUser_id();
                            String login_token = data.getLogin_token();
                            String user_name = data.getUser_name();
                            // The saved row gets whatever password key the caller's map held,
                            // which may be null when the caller sent none.
                            String password = hashMap.get("password");
                            String mobile = data.getMobile();
                            String session_token = data.getSession_token();
                            int fcm = data.getFcm();
                            int is_set_password = data.getIs_set_password();
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id("" + user_id);
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(login_token);
                            if (fcm != 1) {
                                userInfor.setIsRealName("yes");//已实名
                                RealNameTimeHandler.getIntence().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(login_token);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id("" + user_id);
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            // Rows written by this method and by postTokenLogin set no telephone
                            // column, unlike the phone and password logins, which store mobile.
                            if (count < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.SET_PASS, "" + is_set_password);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.SET_PASS, "" + is_set_password);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            // Messages are requested before the handler is signalled, so the float
                            // icon state may still be loading when what 1 is handled.
                            postNewMessage(context);
                            // An uptime of 0 is already in the past, so the message is delivered
                            // as soon as the handler's queue reaches it.
                            handler.sendEmptyMessageAtTime(1, 0);
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
                // This is the only onError in the login methods that also signals the caller, so a
                // Handler can react to a failed fast login.
                handler.sendEmptyMessageAtTime(2, 0);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another fast login.
                postFastLoginLock = false;
            }
        }, true);
    }

    //token登录
    public static void postTokenLogin(final Context context, final Map<String, String> hashMap, final OnLoginBackListener loginBackListener) {
        // Logs in with a saved login_token and user_id. It uses the same FAST_LOGIN_URL and
        // TokenLoginBean as postFastLogin but reports to an OnLoginBackListener with PASSWORD, the
        // value postAccountLogin reports. postAccountLogin calls it when a saved row matches.
        if (postTokenLoginLock) {
            return;
        }
        postTokenLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<TokenLoginBean>postString(UrlUtils.FAST_LOGIN_URL, new Object(), TokenLoginBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    TokenLoginBean tokenLoginBean = (TokenLoginBean) object;
                    int errno = tokenLoginBean.getErrno();
                    String msg = tokenLoginBean.getMsg();
                    if (0 == errno) {
                        TokenLoginBean.DataBean data = tokenLoginBean.getData();
                        if (data != null) {
                            int user_id = data.getUser_id();
                            String login_token = data.getLogin_token();
                            String user_name = data.getUser_name();
                            // Maps built by postAccountLogin's shortcut carry only login_token and
                            // user_id plus the shared fields, so this value is null on that path.
                            String password = hashMap.get("password");
                            String mobile = data.getMobile();
                            String session_token = data.getSession_token();
                            int fcm = data.getFcm();
                            int is_set_password = data.getIs_set_password();
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id("" + user_id);
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(login_token);
                            if (fcm != 1) {
                                userInfor.setIsRealName("yes");//已实名
                                RealNameTimeHandler.getIntence().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(login_token);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id("" + user_id);
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (count < 1) {
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.SET_PASS, "" + is_set_password);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            } else {
                                // A saved account's token login carries no password: the row keeps its own.
                                if (password == null) {
                                    // The row counted above is read back before it is deleted, so
                                    // its saved password survives the rewrite. This relies on the
                                    // query returning at least one row whenever queryCount gave
                                    // one or more.
                                    password = SqlLiteUtils.getIntence().query(context, DbTableNameUtils.USER_NAME, user_name).get(0).getPassword();
                                }
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                                ContentValues values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, user_name);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, user_id);
                                values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                values.put(DbTableNameUtils.SET_PASS, "" + is_set_password);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                SqlLiteUtils.getIntence().insert(context, values);
                            }
                            // Login is reported before messages are fetched, matching the other
                            // listener-based logins.
                            loginBackListener.onLogin(PublicEnum.PASSWORD);
                            postNewMessage(context);
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another token login.
                postTokenLoginLock = false;
            }
        }, true);
    }

    //绑定手机接口
    public static void postBandPhone(final Context context, final Map<String, String> hashMap, final Handler handler) {
        // Binds a phone using the caller's map plus the shared fields. On errno 0 it sends what 2
        // to the handler. No session bean or database row is changed here, so GameUserBean still
        // holds the old mobile until something else refreshes it.
        if (postBandPhoneLock) {
            return;
        }
        postBandPhoneLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        // The response is parsed as ResetPasswordBean, which is used here only for errno and msg;
        // the methods below that also parse into it do the same.
        NetServer.<ResetPasswordBean>postString(UrlUtils.BINDING_MOBILE_URL, new Object(), ResetPasswordBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {

                        // what 2 marks a bind. Unbind uses 3 and set-password uses 1, so one
                        // handler can tell them apart.
                        handler.sendEmptyMessageDelayed(2, 0);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another bind request.
                postBandPhoneLock = false;
            }
        }, true);
    }

    //解绑手机接口
    public static void postUnBandPhone(final Context context, final Map<String, String> hashMap, final Handler handler) {
        // This follows the same flow as postBandPhone but posts to UNBINDING_MOBILE_URL. Success
        // sends what 3, and the saved mobile in GameUserBean and the database is left as it was.
        if (postUnBandPhoneLock) {
            return;
        }
        postUnBandPhoneLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<ResetPasswordBean>postString(UrlUtils.UNBINDING_MOBILE_URL, new Object(), ResetPasswordBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {
                        // Only errno 0 reaches the handler; every other outcome toasts.
                        handler.sendEmptyMessageDelayed(3, 0);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another unbind request.
                postUnBandPhoneLock = false;
            }
        }, true);
    }

    //设置密码接口
    public static void postSetPassword(final Context context, final Map<String, String> hashMap, final Handler handler) {
        // Sets a password using the caller's map; success sends what 1. Neither the SET_PASS
        // column nor GameUserBean's is_set_password is updated by this method, so they show the
        // new state only after a later login rewrites them.
        if (postSetPasswordLock) {
            return;
        }
        postSetPasswordLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        hashMap.put("time", time);
        hashMap.put("uid", uid);
        hashMap.put("suid", suid);
        hashMap.put("gid", gid);
        hashMap.put("game_id", gid);
        hashMap.put("device_number", gdeid);
        hashMap.put("sdk_version", gversion);
        hashMap.put("package_name", gpackage);
        hashMap.put("mac", androidMac);
        hashMap.put("imei", androidIMEI);
        hashMap.put("android_id", androidId);
        hashMap.put("device_type", device_type);
        hashMap.put("device_version", device_version);
        hashMap.put("os", "android");
        hashMap.put("os_version", os_version);
        hashMap.put("device_token", device_token);
        hashMap.put("promote_id", promote_id);
        hashMap.put("tt_did", tt_did);
        hashMap.put("tt_iid", tt_iid);
        hashMap.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<ResetPasswordBean>postString(UrlUtils.SET_PASSWORD_URL, new Object(), ResetPasswordBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {
                        handler.sendEmptyMessageDelayed(1, 0);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another set-password request.
                postSetPasswordLock = false;
            }
        }, true);
    }

    //初始化客服接口
    public static void postCusSer(final Context context, final Handler handler) {
        // Fetches the GET_CUS_SERVER_INFOR list with a GET and a null parameter map, so no device
        // or account fields are sent. The list goes to the handler as the obj of what 1. An empty
        // list still counts as success; only a null list toasts.
        if (postCusSerLock) {
            return;
        }
        postCusSerLock = true;
        NetServer.<CusServerBean>getString(UrlUtils.GET_CUS_SERVER_INFOR, new Object(), CusServerBean.class, null, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    CusServerBean cusServerBean = (CusServerBean) object;
                    int errno = cusServerBean.getErrno();
                    String msg = cusServerBean.getMsg();
                    if (0 == errno) {
                        List<CusServerBean.DataBean> data = cusServerBean.getData();
                        if (data != null) {
                            // Message.obtain takes a pooled message with target, what and obj set,
                            // and sendToTarget queues it on the handler's thread; the receiver
                            // casts obj back to the list.
                            Message message = Message.obtain(handler, 1, data);
                            message.sendToTarget();
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows the list to be fetched again.
                postCusSerLock = false;
            }
        }, true);
    }

    //获取用户信息
    public static void postUserInfor(final Context context, final Map<String, String> map, final Handler handler) {
        // Posts the caller's map plus the shared fields to GET_USER_INFOR_URL and passes the
        // returned DataBean to the handler as the obj of what 1. Any user identifier has to be
        // supplied by the caller, because none is added here.
        if (postUserInforLock) {
            return;
        }
        postUserInforLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        map.put("time", time);
        map.put("uid", uid);
        map.put("suid", suid);
        map.put("gid", gid);
        map.put("game_id", gid);
        map.put("device_number", gdeid);
        map.put("sdk_version", gversion);
        map.put("package_name", gpackage);
        map.put("mac", androidMac);
        map.put("imei", androidIMEI);
        map.put("android_id", androidId);
        map.put("device_type", device_type);
        map.put("device_version", device_version);
        map.put("os", "android");
        map.put("os_version", os_version);
        map.put("device_token", device_token);
        map.put("promote_id", promote_id);
        map.put("tt_did", tt_did);
        map.put("tt_iid", tt_iid);
        map.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<GetUserInforBean>postString(UrlUtils.GET_USER_INFOR_URL, new Object(), GetUserInforBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    GetUserInforBean getUserInforBean = (GetUserInforBean) object;
                    int errno = getUserInforBean.getErrno();
                    String msg = getUserInforBean.getMsg();
                    if (0 == errno) {
                        GetUserInforBean.DataBean data = getUserInforBean.getData();
                        if (data != null) {
                            // The handler receives GetUserInforBean.DataBean as obj, so its what 1
                            // case must cast to that type.
                            Message message = Message.obtain(handler, 1, data);
                            message.sendToTarget();
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows user information to be fetched again.
                postUserInforLock = false;
            }
        }, true);
    }

    //获取公告
    public static void postNotice(final Activity context) {
        // Fetches the game's notice using game_id alone. On success, a non-empty msg is shown as a
        // notice dialog; an empty msg marks the notice as shown and brings up the float view
        // immediately.
        if (postNoticeLock) {
            return;
        }
        postNoticeLock = true;
        // autoLogin is set to yes as soon as the request starts, whatever the response, but not
        // when the lock makes this call return early.
        SharedPreferencesUtils.setString(context, "autoLogin", "yes");
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String gid = statistic.getGameid();
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gid);
        NetServer.<ResetPasswordBean>getString(UrlUtils.SHOW_NOTICE, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {
                        // On success the notice text travels in msg, the same field that other
                        // responses use for error text.
                        if (!TextUtils.isEmpty(msg)) {

                            DialogUtils.showNotice(context, msg);

                        } else {
                            Game602Sdk.getIntence().setShowNotice(true);
                            Game602Sdk.getIntence().showFloatView();
                        }
                    } else {
                        // Failures toast in place. This callback has no shared toast after its
                        // branches, so both paths show their own text.
                        string = "errno=" + errno + "----msg=" + msg;
                        ToastUtils.showText(string);
                    }
                } else {
                    string = "请求出错,请重试";
                    ToastUtils.showText(string);
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows the notice to be requested again.
                postNoticeLock = false;
            }
        }, true);
    }

    //上传角色信息
    public static void postRoleInfor(final Context context) {
        // Uploads the current role from ToolsBeanUtils with a signed GET. It reads RoleInfo,
        // Statistic and GameUserBean, so all three must already be stored. On success it sets the
        // Game602Sdk action.
        if (postRoleInforLock) {
            return;
        }
        postRoleInforLock = true;
        Map<String, String> map = new HashMap<>();
        RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        // The signed text is the values alone, with no keys, concatenated in the fixed order
        // game_id, role_id, role_level, role_name, role_time, server_id, server_name, user_id,
        // then the JNI value. Reordering the appends changes the signature even though the map
        // stays the same.
        StringBuffer stringBuffer = new StringBuffer();
        String gameid = statistic.getGameid();
        map.put("game_id", gameid);
        // StringBuffer.append writes a null String as the letters null, so a missing field still
        // adds text to what is signed.
        stringBuffer.append(gameid);
        String roleId = roleInfo.getRoleId();
        map.put("role_id", roleId);
        stringBuffer.append(roleId);
        String roleLevel = roleInfo.getRoleLevel();
        map.put("role_level", roleLevel);
        stringBuffer.append(roleLevel);
        String roleName = roleInfo.getRoleName();
        map.put("role_name", roleName);
        stringBuffer.append(roleName);
        String roleTime = roleInfo.getRoleTime();
        map.put("role_time", roleTime);
        stringBuffer.append(roleTime);
        String serverId = roleInfo.getServerId();
        map.put("server_id", serverId);
        stringBuffer.append(serverId);
        String serverName = roleInfo.getServerName();
        map.put("server_name", serverName);
        stringBuffer.append(serverName);
        String user_id = gameUserBean.getUser_id();
        map.put("user_id", user_id);
        stringBuffer.append(user_id);
        // Example: game 7, role 9, level 3, name A, time 100, server 2, server name S1 and user 55
        // give 793A1002S155, followed by the JNI value, as the text that is hashed.
        String result = stringBuffer.append("" + JniObject.signUpRoleFromJNI()).toString();
        String sign = MD5Util.MD5(result);
        // Only the uppercased digest is sent under sign; the signed text itself is not sent.
        map.put("sign", sign.toUpperCase());
        Log.e("string", "hashMap: " + map);
        NetServer.<ResetPasswordBean>getString(UrlUtils.UP_ROLE_INFOR, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {
                        // The action is set only on errno 0. Failures toast and leave the action
                        // unchanged.
                        Game602Sdk.getIntence().setAction(14);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows the role to be uploaded again.
                postRoleInforLock = false;
            }
        }, false);
    }

    //获取悬浮球列表
    public static void postIconList(final Context context, final Handler handler) {
        // Fetches the float icon list with the current login_token and icon_version always sent as
        // 0, so the full list is requested on every call.
        if (postIconListLock) {
            return;
        }
        postIconListLock = true;
        HashMap<String, String> map = new HashMap<String, String>();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        map.put("login_token", gameUserBean.getLogin_token());
        map.put("icon_version", "0");
        NetServer.<FlaotIconListBean>getString(UrlUtils.GET_F_ICON_URL, new Object(), FlaotIconListBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    FlaotIconListBean flaotIconListBean = (FlaotIconListBean) object;
                    int errno = flaotIconListBean.getErrno();
                    String msg = flaotIconListBean.getMsg();
                    if (0 == errno) {
                        FlaotIconListBean.DataBeanX data = flaotIconListBean.getData();
                        if (data != null) {
                            // The data is stored in CommonUtils.iconJson before the handler gets
                            // what 3, so code handling that message can read either the obj or
                            // iconJson.
                            CommonUtils.iconJson = data;
                            Message message = Message.obtain(handler, 3, data);
                            message.sendToTarget();
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows the icon list to be fetched again.
                postIconListLock = false;
            }
        }, true);
    }

    //获取消息接口
    public static void postNewMessage(final Context context) {
        // Fetches message counts for the logged-in user and sets the float icon's badge state in
        // CommonUtils.CHILD_SHOW, then shows or hides the icon. The login paths call it after
        // success, and its lock drops any call made while a request is pending.
        if (postNewMessageLock) {
            return;
        }
        postNewMessageLock = true;
        Map<String, String> map = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String time = "" + System.currentTimeMillis();
        String user_id = gameUserBean.getUser_id();
        String login_token = gameUserBean.getLogin_token();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        map.put("time", time);
        map.put("uid", uid);
        map.put("suid", suid);
        map.put("user_id", user_id);
        map.put("login_token", login_token);
        map.put("game_id", gid);
        map.put("device_number", gdeid);
        map.put("sdk_version", gversion);
        map.put("package_name", gpackage);
        map.put("mac", androidMac);
        map.put("imei", androidIMEI);
        map.put("android_id", androidId);
        map.put("device_type", device_type);
        map.put("device_version", device_version);
        map.put("os", "android");
        map.put("os_version", os_version);
        map.put("device_token", device_token);
        map.put("promote_id", promote_id);
        map.put("tt_did", tt_did);
        map.put("tt_iid", tt_iid);
        map.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<GetNewMsgBean>getString(UrlUtils.GET_NEW_MESSAGE_URL, new Object(), GetNewMsgBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    GetNewMsgBean getNewMsgBean = (GetNewMsgBean) object;
                    int errno = getNewMsgBean.getErrno();
                    String msg = getNewMsgBean.getMsg();
                    if (0 == errno) {
                        List<GetNewMsgBean.DataBean> data = getNewMsgBean.getData();
                        if (data != null) {
                            // CHILD_SHOW is reset to 0 before the scan, so a response with no
                            // qualifying entry leaves it at 0.
                            int hasShowCount = 0;
                            CommonUtils.CHILD_SHOW = 0;
                            for (int i = 0; i < data.size(); i++) {
                                GetNewMsgBean.DataBean dataBean = data.get(i);
                                if (dataBean != null) {
                                    int count = dataBean.getCount();
                                    String key = dataBean.getKey();
                                    // An entry qualifies only with a count above 0 and either key
                                    // libao, when the preference stored under this user_id is not
                                    // 1, or key xiaoxi. libao sets CHILD_SHOW to 1 and xiaoxi sets
                                    // it to 2, and a later qualifying entry overwrites an earlier
                                    // one.
                                    if (count > 0) {
                                        String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                                        // The preference is keyed by the user id itself, so each
                                        // account keeps its own value; a value of 1 makes a libao
                                        // entry not qualify.
                                        int libaoOpened = SharedPreferencesUtils.getInt(context, user_id);
                                        if (TextUtils.equals(key, "libao") && libaoOpened != 1) {
                                            CommonUtils.CHILD_SHOW = 1;
                                            hasShowCount++;
                                        } else if (TextUtils.equals(key, "xiaoxi")) {
                                            CommonUtils.CHILD_SHOW = 2;
                                            hasShowCount++;
                                        }
                                    }
                                }
                            }
                            Game602Sdk intence = Game602Sdk.getIntence();
                            // Example: libao with count 2 not marked with 1, plus xiaoxi with
                            // count 1, gives hasShowCount 2 and CHILD_SHOW 3. xiaoxi alone gives
                            // 2. libao marked with 1 and xiaoxi at 0 gives 0 and hides the icon.
                            // Any two qualifying entries give 3, even if both have the same key.
                            if (hasShowCount > 0) {
                                //显示悬浮框
                                intence.showFloatViewIcon();
                                if (hasShowCount == 2) {
                                    // This is set after showFloatViewIcon has returned, so only
                                    // later reads of CHILD_SHOW see 3.
                                    CommonUtils.CHILD_SHOW = 3;
                                }
                            } else {
                                intence.hintFloatIcon();
                            }
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another message fetch.
                postNewMessageLock = false;
            }
        }, false);
    }

    //账号实名认证
    public static void postTrueName(final Context context, final Map<String, String> map, final Handler handler) {
        // Sends the caller's real-name map plus the shared fields; success sends what 1 to the
        // handler. No local real-name state is changed here, since the login paths set that from
        // fcm.
        if (postTrueNameLock) {
            return;
        }
        postTrueNameLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        map.put("time", time);
        map.put("uid", uid);
        map.put("suid", suid);
        map.put("gid", gid);
        map.put("game_id", gid);
        map.put("device_number", gdeid);
        map.put("sdk_version", gversion);
        map.put("package_name", gpackage);
        map.put("mac", androidMac);
        map.put("imei", androidIMEI);
        map.put("android_id", androidId);
        map.put("device_type", device_type);
        map.put("device_version", device_version);
        map.put("os", "android");
        map.put("os_version", os_version);
        map.put("device_token", device_token);
        map.put("promote_id", promote_id);
        map.put("tt_did", tt_did);
        map.put("tt_iid", tt_iid);
        map.put("tt_ssid", tt_ssid);

        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<ResetPasswordBean>postString(UrlUtils.TRUE_NAME, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {
                        handler.sendEmptyMessageDelayed(1, 0);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }
                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another real-name submission.
                postTrueNameLock = false;
            }
        }, true);

    }


    //app退出接口
    public static void postAppExit(final Activity context) {
        // Requests exit content with an empty map and no device or account fields. On success with
        // data it shows the exit dialog on the given Activity; a null data block toasts instead.
        if (postAppExitLock) {
            return;
        }
        postAppExitLock = true;
        Log.e("string", "s602退出");
        NetServer.<ExitBean>postString(UrlUtils.EXIT_INFOR_URL, new Object(), ExitBean.class, new HashMap<String, String>(), new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ExitBean postAppExitBean = (ExitBean) object;
                    int errno = postAppExitBean.getErrno();
                    String msg = postAppExitBean.getMsg();
                    if (0 == errno) {
                        ExitBean.DataBean data = postAppExitBean.getData();
                        if (data != null) {
                            // The ExitBean data is handed to the dialog as is.
                            DialogUtils.showExit(context, data);
                            return;
                        } else {
                            string = "返回结果出错,data=null";
                        }
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }

                } else {
                    string = "请求出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);

            }

            @Override
            public void onLockOpen() {
                // Clearing the flag here allows another exit request.
                postAppExitLock = false;
            }
        }, false);
    }

    //上传crash到服务器
    public static void postUpCrash(Map<String, String> map) {
        // This takes no lock and no listener: the crash map goes to NetServer.postCrashError
        // exactly as given, and nothing reports back to the caller.
        NetServer.postCrashError(UrlUtils.SDK_CRASH, map);
    }

    //绑定微信信息
    public static void upBindWxInfor(final Context context, Map<String, String> map) {
        // Sends Wx bind details from the caller's map together with login_token and the shared
        // fields. It takes no lock, so repeated calls each send a request. Every outcome ends in a
        // toast, and nothing else changes locally.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        String uid = statistic.getUid();
        String login_token = gameUserBean.getLogin_token();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        map.put("login_token", login_token);
        map.put("time", time);
        map.put("uid", uid);
        map.put("suid", suid);
        map.put("gid", gid);
        map.put("game_id", gid);
        map.put("device_number", gdeid);
        map.put("sdk_version", gversion);
        map.put("package_name", gpackage);
        map.put("mac", androidMac);
        map.put("imei", androidIMEI);
        map.put("android_id", androidId);
        map.put("device_type", device_type);
        map.put("device_version", device_version);
        map.put("os", "android");
        map.put("os_version", os_version);
        map.put("device_token", device_token);
        map.put("promote_id", promote_id);
        map.put("tt_did", tt_did);
        map.put("tt_iid", tt_iid);
        map.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<ResetPasswordBean>postString(UrlUtils.BIND_WX, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {
                        // On success the server msg itself is toasted. Because it is concatenated
                        // with an empty string, a null msg shows as the text null.
                        string = "" + msg;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }

                } else {
                    string = "绑定出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);

            }

            // Nothing to release, since this method takes no lock.
            @Override
            public void onLockOpen() {

            }
        }, true);
    }

    //上传邀请码
    public static void upYqm(final Context context, Map<String, String> map, final Handler handler) {
        // Uploads the code in the caller's map plus the shared fields. It takes no lock, so
        // repeated calls each send a request. On success it sends what 1 to the handler and shows
        // no toast.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String uid = statistic.getUid();
        String suid = statistic.getSuid();
        String gid = statistic.getGameid();
        String gdeid = statistic.getDeviceId();
        String gversion = statistic.getVersion();
        String gpackage = statistic.getPackage_name();
        String androidMac = statistic.getAndroidMac();
        String androidIMEI = statistic.getAndroidIMEI();
        String androidId = statistic.getAndroidId();
        String device_type = Build.MANUFACTURER;
        String device_version = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String time = System.currentTimeMillis() + "";
        String device_token = statistic.getDeviceToken();
        String promote_id = statistic.getPromote_id();
        String tt_did = statistic.getTtDid();
        String tt_iid = statistic.getTtIid();
        String tt_ssid = statistic.getTtSSid();
        map.put("time", time);
        map.put("uid", uid);
        map.put("suid", suid);
        map.put("gid", gid);
        map.put("game_id", gid);
        map.put("device_number", gdeid);
        map.put("sdk_version", gversion);
        map.put("package_name", gpackage);
        map.put("mac", androidMac);
        map.put("imei", androidIMEI);
        map.put("android_id", androidId);
        map.put("device_type", device_type);
        map.put("device_version", device_version);
        map.put("os", "android");
        map.put("os_version", os_version);
        map.put("device_token", device_token);
        map.put("promote_id", promote_id);
        map.put("tt_did", tt_did);
        map.put("tt_iid", tt_iid);
        map.put("tt_ssid", tt_ssid);
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.<ResetPasswordBean>postString(UrlUtils.UP_YQM, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                String string;
                if (object != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) object;
                    int errno = resetPasswordBean.getErrno();
                    String msg = resetPasswordBean.getMsg();
                    if (0 == errno) {
                        // Only errno 0 reaches the handler; a nonzero errno, a null response or a
                        // transport error only toasts.
                        handler.sendEmptyMessageDelayed(1, 0);
                        return;
                    } else {
                        string = "errno=" + errno + "----msg=" + msg;
                    }

                } else {
                    string = "绑定出错,请重试";
                }
                ToastUtils.showText(string);
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);

            }

            @Override
            public void onLockOpen() {

            }
        }, true);
    }

}
