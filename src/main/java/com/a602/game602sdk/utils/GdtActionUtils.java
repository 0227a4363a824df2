/*
 * Sends app lifecycle and purchase events to GDTAction through one shared instance. initGdtsdk
 * reads the action set id and secret key from manifest meta-data, and it turns off all reporting
 * when either is missing. gdtStartAPP then records device identifiers into a base map that every
 * later event copies. gdtRegisterAPP and gdtLoginAPP add the method, a success flag and the
 * account id. gdtPayAPP builds a purchase event from the order map saved by gdtCreateOrder, and
 * every event is logged and sent through GDTAction.logAction.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.bean.Statistic;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function：内部上报广点通
 */
public class GdtActionUtils {
    /**
     * Lazily created single instance. getIntence builds it under a class lock with a second null
     * check, so two racing threads still end up sharing one object.
     */
    private static GdtActionUtils gdtActionUtils;
    /**
     * Shared base fields (device ids and fixed type values) filled by gdtStartAPP. Each event
     * copies this map into a fresh JSONObject, so keys added for one event never flow back into
     * it.
     */
    private Map<String, String> hashMapAll = new HashMap<>();
    private Context context;
    /**
     * Gate for every report. It starts true and only initGdtsdk can turn it false; after that no
     * event is sent for the life of the singleton.
     */
    private boolean isUser = true;
    /**
     * Order map from the last gdtCreateOrder. gdtPayAPP reads its total_fee, subject and game_sn
     * keys, and it sends nothing while this map is null or empty.
     */
    private Map<String, String> mapPrams;


    private GdtActionUtils() {

    }

    /**
     * Returns the int stored under key in the application's manifest meta-data. It returns 0 when
     * the lookup throws, including when the app has no meta-data bundle.
     */
    private static int getAppMetaIntData( Context context, String key) {
        int dataInt = 0;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            dataInt = appInfo.metaData.getInt(key);
        } catch (Exception e) {

        }
        return dataInt;
    }


    /**
     * Reads a string meta-data value the same way; any exception leaves the empty string as the
     * result.
     */
    private static String getAppMetaStringData(Context context, String key) {
        String dataStr = "";
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            dataStr = appInfo.metaData.getString(key, "");
        } catch (Exception e) {

        }
        return dataStr;
    }

    public static GdtActionUtils getIntence() {
        if (gdtActionUtils == null) {
            synchronized (GdtActionUtils.class) {
                if (gdtActionUtils == null) {
                    gdtActionUtils = new GdtActionUtils();
                }
            }
        }
        return gdtActionUtils;
    }
    //下单回调
    public void gdtCreateOrder(Map<String, String> mapOrderId) {
        // Stores the caller's map itself and makes no copy, so changes the caller makes later show
        // up in the next gdtPayAPP.
        mapPrams=mapOrderId;
    }

    /**
     * 注册成功回调
     */
    public void gdtRegisterAPP(String accountId) {
        if (isUser) {
            Log.e("gdt", "gdtRegisterAPP: REGISTER---accountId=" + accountId);
            JSONObject object = new JSONObject(hashMapAll);
            // A null or empty id is sent as an empty string, so the accountId key is always
            // present in the event.
            if (accountId == null || TextUtils.isEmpty(accountId)) {
                accountId = "";
            }
            try {
                object.putOpt("method", "602sdk");// 注册方式
                object.putOpt("is_success", true);//  整个注册动作是否成功，一般传true
                object.putOpt("accountId", accountId);// 本次注册的accountId,玩家登录游戏的唯一ID
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("REGISTER", object);
        }
    }
    //游戏开始上报
    public void gdtStartAPP( ) {
        if (isUser) {
            // Device identifiers come from the shared Statistic and are kept in hashMapAll, so
            // register, login and purchase events sent afterwards carry them too. Events sent
            // before this call carry only their own keys.
            Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            String deviceId = statistic.getDeviceId();
            String androidImei = statistic.getAndroidIMEI();
            String androidId = statistic.getAndroidId();
            hashMapAll.put("deviceId", deviceId);
            hashMapAll.put("imei", androidImei);
            hashMapAll.put("android_id", androidId);
            hashMapAll.put("type", "ANDROID");
            hashMapAll.put("mobile_app_id", "ANDROID");
            JSONObject object = new JSONObject(hashMapAll);
            Log.e("gdt", "gdtStartAPP: START_APP");
            GDTAction.logAction("START_APP", object);
        }

    }
    /**
     * 登录成功回调
     */
    public void gdtLoginAPP(String accountId) {
        if (isUser) {
            JSONObject object = new JSONObject(hashMapAll);
            Log.e("gdt", "gdtLoginAPP: " + object.toString());
            if (accountId == null || TextUtils.isEmpty(accountId)) {
                accountId = "";
            }
            try {
                object.putOpt("method", "602sdk");// 登录方式
                object.putOpt("is_success", true);//  整个登录动作是否成功，一般传true
                object.putOpt("accountId", accountId);// 本次登录的accountId,玩家登录游戏的唯一ID
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("LOGIN", object);
        }

    }

    /**
     * 充值成功回调
     */
    public void gdtPayAPP(String channelPay) {
        if (isUser) {
            if (mapPrams != null && !mapPrams.isEmpty()) {
                float value = 0.0f;
                try {
                    // total_fee is sent as parsed with no unit conversion, e.g. "648" becomes
                    // 648.0. A missing or non-numeric value leaves 0.
                    value = Float.parseFloat(mapPrams.get("total_fee"));
                } catch (Exception e) {

                }
                JSONObject object = new JSONObject(hashMapAll);
                try {
                    //商品名称
                    String body = mapPrams.get("subject");
                    if (body == null || TextUtils.isEmpty(body)) {
                        body = "";
                    }
                    object.putOpt("content_type", "游戏币");// 商品种类，游戏币或礼包，字符串类型
                    object.putOpt("content_name", body);// 充值内容的名称
                    object.putOpt("content_id", mapPrams.get("game_sn"));// 充值内容的ID ,订单id,
                    object.putOpt("content_number", 1);// 充值内容的数量
                    object.putOpt("payment_channel", channelPay);// 充值渠道 ,渠道名称
                    object.putOpt("real_currency_type", "CNY");// 货币种类 对应数值 CNY 中文人民币 ,货币种类标识 中文人民币
                    object.putOpt("is_success", true);// 是否成功，true为成功，充值成功
                    object.putOpt("value", value);// 价值（总金额）
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("gdt", "gdtPayAPP: " + object.toString());
                GDTAction.logAction("PURCHASE", object);
            }
        }
    }

    /**
     * 初始化广点通
     */
    public void initGdtsdk(Context context) {
        this.context = context;
        int gdtActionSetId = getAppMetaIntData(context, "GDT_ACTION_SET_ID");
        String gdtSecretKey = getAppMetaStringData(context, "GDT_SECRET_KEY");
        // Any missing piece of configuration disables all later reporting instead of calling
        // GDTAction.init. That covers an action set id that reads as 0 and an empty secret key.
        if (TextUtils.isEmpty(gdtActionSetId + "") || gdtActionSetId==0||TextUtils.isEmpty(gdtSecretKey) || gdtSecretKey == null) {
            isUser = false;
        }
        if (isUser) {
            Log.e("gdt", "init gdtActionSetId=" + gdtActionSetId);
            // The numeric id is passed as its decimal string, e.g. 1234 becomes "1234".
            GDTAction.init(context, gdtActionSetId + "", gdtSecretKey);
        }
    }
}
