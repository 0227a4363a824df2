/*
 * Wraps the AppLog analytics library: it initialises the library once from app settings and
 * forwards registration and purchase events. isTotiaoInit gates every AppLog call, so when init
 * was skipped the id getters return "" and the reports do nothing. payOrderSuccessTrack stores
 * order data when an order is placed, and paySuccess reads it later, so the store must come first.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.util.HashMap;

public class TouTiaoSdk {
    private static TouTiaoSdk touTiaoSdk;
    /**
     * Last order map stored by payOrderSuccessTrack; paySuccess reads total_fee, subject and
     * game_sn from it.
     */
    private HashMap<String, String> hashMap;//下单时将订单信息赋值，在支付成功回调后上报支付成功
    private boolean isTotiaoInit = false;//是否初始化成功

    public static TouTiaoSdk getTouTiaoSdk() {
        if (touTiaoSdk == null) {
            synchronized (TouTiaoSdk.class) {
                if (touTiaoSdk == null) {
                    touTiaoSdk = new TouTiaoSdk();
                }
            }
        }
        return touTiaoSdk;
    }

    //----------------------------------------初始化----------------------------------------------
    public void initToutiao(Context context) {
        String toutiaoAppId = CommonUtils.getGameAppToutiaoId(context);
        // The app id and the app name must both be non-empty and not the literal text "null";
        // otherwise initialisation stops and isTotiaoInit stays false.
        if (TextUtils.isEmpty(toutiaoAppId) || "null".equals(toutiaoAppId)) {
            Log.e("string", "提示：请检查头条app_id是否添加 !");
            return;
        }
        String toutiaoappName = CommonUtils.getToutiaoAppName(context);
        if (TextUtils.isEmpty(toutiaoappName) || "null".equals(toutiaoappName)) {
            Log.e("string", "提示：头条请检查应用名是否为空! ");
            return;
        }
        // Channel lookup order is the saved "install_channel" preference, then
        // CommonUtils.getChannelByFile, then the default "shouyoufl"; only the default is written
        // back to preferences.
        String toutiaottchannelId = SharedPreferencesUtils.getString(context, "install_channel");
        if (TextUtils.isEmpty(toutiaottchannelId)) {//如果为空，就从文件读取渠道
            toutiaottchannelId = CommonUtils.getChannelByFile(context);
        }
        if (TextUtils.isEmpty(toutiaottchannelId)) {
            toutiaottchannelId = "shouyoufl";
            SharedPreferencesUtils.setString(context, "install_channel", toutiaottchannelId);//如果还为空，就直接赋默认值shouyoufl
        }
        // Every '#' becomes '_', so "abc#12" becomes "abc_12".
        if (toutiaottchannelId.contains("#")) {
            toutiaottchannelId = toutiaottchannelId.replaceAll("#", "_");
        }
        boolean toutiaodebugMode = CommonUtils.getToutiaoIsTest(context);

        // AppLog is initialised only in the process whose name equals the package name; other
        // processes leave isTotiaoInit false.
        if (context.getPackageName().equals(CommonUtils.getProcessNam(context))) {
            final InitConfig config = new InitConfig(toutiaoAppId, toutiaottchannelId);
            config.setUriConfig(0); // 上报地址配置
            // The test flag from CommonUtils also switches A/B testing on or off.
            config.setAbEnable(toutiaodebugMode); // 是否开启 A/B 测试
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(context, config);//初始化头条统计
            isTotiaoInit = true;
            Log.e("string", "toutiaoappName0T01= " + toutiaoappName);
            Log.e("string", "toutiaottchannelId0T= " + toutiaottchannelId);
            Log.e("string", "toutiaoppId03= " + toutiaoAppId);
            Log.e("string", "toutiaodebugMode03= " + toutiaodebugMode);
        }
    }

    //----------------------------------------获取did。
    public String getTouTiaoDid() {
        if (isTotiaoInit) {
            return AppLog.getDid();
        }
        return "";
    }

    public String getTouTiaoIid() {
        if (isTotiaoInit) {
            return AppLog.getIid();
        }
        return "";
    }

    public String getTouTiaoSSid() {
        if (isTotiaoInit) {
            return AppLog.getSsid();
        }
        return "";
    }

    //-----------------------------------------注册------------------------------------------------

    /**
     * 上报注册
     *
     * @param accountId 用户唯一id
     */
    public void registerSuccess(String accountId) {
        if (isTotiaoInit) {
            GameReportHelper.onEventRegister("mobile", true);//上报头条注册
            AppLog.setUserUniqueID(accountId);//设置唯一id
            Log.e("string", "accountId注册=" + accountId);
        }
    }

    /**
     * 登录，头条不上报
     *
     * @param accountId 用户id，未使用
     */
    public void loginSuccess(String accountId) {
        Log.e("string", "头条登录不上报");
    }

    public HashMap<String, String> getOrderId() {
        return hashMap;
    }

    public void setOrderId(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    /**
     * 头条下单---在回调前拿到支付订单回调
     *
     * @param orderMap----在下单的时候定义一个接收下单id值的，在支付成功回调里使用
     */
    public void payOrderSuccessTrack(HashMap<String, String> orderMap) {
            // Stores the map whether or not AppLog was initialised; a later call replaces it, so
            // paySuccess reports the most recently stored order.
            setOrderId(orderMap);//将下单成功返回的订单信息赋值
    }

    /**
     * 支付成功回调头条上报支付成功
     */

    public void paySuccess(String paytype) {
        if (isTotiaoInit) {
            float total_fee = 0.0f;
            // Example: total_fee "1999" gives 19.99, which the int cast below turns into 19; a
            // value that fails to parse leaves 0.
            try {
                total_fee = Float.parseFloat(hashMap.get("total_fee")) / 100.0f;
            } catch (Exception e) {
            }
            // The currency is fixed to CNY and the item count to 1; the payment type comes from
            // the caller.
            GameReportHelper.onEventPurchase("", hashMap.get("subject"),
                    hashMap.get("game_sn"), 1, paytype, "CNY", true, (int) total_fee);
            Log.e("string", "ttpayhashMap=" + hashMap + "-----支付方式：" + paytype);
        }
    }
}
