/*
 * Wraps TurboAgent reporting behind a single lazily created instance. initKuaiShou resolves the
 * app id, app name and channel, then initializes TurboAgent with a device id supplier; on success
 * it sets isCSY. The event methods do nothing with TurboAgent until that flag is set. paySuccess
 * later reads the amount from the order map stored through setOrderId or payOrderSuccessTrack.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.bean.Statistic;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

public class KuaiShouSdk {
    /**
     * Set only after TurboAgent.init runs in initKuaiShou. Pay, register, resume and pause forward
     * to TurboAgent only while it is true.
     */
    private boolean isCSY = false;
    /**
     * Last order map passed in through setOrderId or payOrderSuccessTrack; paySuccess reads its
     * total_fee.
     */
    private HashMap<String, String> hashMap;
    private static KuaiShouSdk kuaiShouSdk;

    public static KuaiShouSdk getKuaiShouSdk() {
        if (kuaiShouSdk == null) {
            synchronized (KuaiShouSdk.class) {
                if (kuaiShouSdk == null) {
                    kuaiShouSdk = new KuaiShouSdk();
                }
            }
        }
        return kuaiShouSdk;
    }

    public void setOrderId(HashMap<String, String> orderId) {
        this.hashMap = orderId;
    }

    public HashMap<String, String> getOrderId() {
        return hashMap;
    }

    public void initKuaiShou(final Context activity) {
        final String kuaishouAppId = CommonUtils.getGameAppKuaishouId(activity);
        if (TextUtils.isEmpty(kuaishouAppId) || "null".equals(kuaishouAppId)) {
            Log.e("string", "提示：请检查快手app_id是否添加 !");
            return;
        }
        final String kuaishouAppName = CommonUtils.getKuaishouAppName(activity);
        if (TextUtils.isEmpty(kuaishouAppName) || "null".equals(kuaishouAppName)) {
            Log.e("string", "提示：快手请检查应用名是否为空! ");
            return;
        }
        // Channel lookup order is the saved "install_channel" preference, then
        // CommonUtils.getChannelByFile, then "game602". That last value is also saved, so later
        // launches read it from preferences.
        String channelId = SharedPreferencesUtils.getString(activity, "install_channel");
        if (TextUtils.isEmpty(channelId)) {
            channelId = CommonUtils.getChannelByFile(activity);
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "game602";
            SharedPreferencesUtils.setString(activity, "install_channel", "game602");
        }
        // Every "#" is replaced, e.g. "abc#1#2" becomes "abc_1_2".
        if (channelId.contains("#")) {
            channelId = channelId.replaceAll("#", "_");
        }
        boolean debugMode = CommonUtils.getKuaishouIsTest(activity);
        int appId = 0;
        try {
            // A non-numeric id leaves appId at 0, and initialization still goes ahead with "0".
            appId = Integer.parseInt(kuaishouAppId);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(kuaishouAppName)) {
            // Initialization runs only when the package name equals the name from
            // CommonUtils.getProcessNam. Otherwise isCSY stays false and every report is skipped.
            if (activity.getPackageName().equals(CommonUtils.getProcessNam(activity))) {
                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity)
                        .setAppId(appId + "")
                        .setAppChannel(channelId)
                        .setAppName(kuaishouAppName)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                //返回OAID数据
                                Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
                                Log.e("kuaishou", "kuaishou_diveceId_my= " + statistic);
                                // Returns an empty string instead of failing when no Statistic is
                                // available yet.
                                if (statistic == null) {
                                    return "";
                                }
                                Log.e("kuaishou", "kuaishou_diveceId_my= " + statistic.getDeviceId());
                                return statistic.getDeviceId();
                            }
                        })
                        .setEnableDebug(debugMode)
                        .build());
                TurboAgent.registerOAIDListener(activity, new OAIDListener() {
                    @Override
                    public void OnOAIDValid(String s) {
                        Log.e("kuaishou", "kuaishou_diveceId= " + s);
                        // Unregisters after the first valid value, so this callback logs at most
                        // once per registration.
                        TurboAgent.unRegisterOAIDListener();
                    }
                });
                isCSY = true;
                Log.e("kuaishou", "kuaishou_appName= " + kuaishouAppName);
                Log.e("kuaishou", "kuaishou_ttchannelId= " + channelId);
                Log.e("kuaishou", "kuaishou_appId= " + kuaishouAppId);
                Log.e("kuaishou", "kuaishou_debugMode= " + debugMode);
            }
        } else {
            Log.e("string", "提示：请检查应用名是否为英文或汉字! ");
        }
    }

    public void loginSuccess(String accountId) {
        Log.e("string", "快手登录不上报");
    }

    public void paySuccess(String trans_type) {
        float total_fee = 0.0f;
        try {
            // The stored total_fee is divided by 100, e.g. "648" gives 6.48. A null map or a
            // non-numeric value leaves 0, and onPay still runs with 0 when initialized.
            total_fee = Float.parseFloat(hashMap.get("total_fee")) / 100;
        } catch (Exception e) {

        }
        if (isCSY) {
            TurboAgent.onPay(total_fee);
        }
        Log.e("string", "ttpayhashMap=" + hashMap + "-----支付方式：" + trans_type);
    }

    public void registerSuccess() {
        if (isCSY) {
            TurboAgent.onRegister();
        }
        Log.e("string", "accountId注册=");
    }

    public void resume(Activity activity) {
        Log.e("string", "resume:play_sision ");
        if (isCSY) {
            TurboAgent.onPageResume(activity);
        }
    }

    public void pause(Activity activity) {
        Log.e("string", "pause:play_sision ");
        if (isCSY) {
            TurboAgent.onPagePause(activity);
        }
    }

    /**
     * Only stores the order; nothing is reported until paySuccess is called.
     */
    public void payOrderSuccessTrack(HashMap<String, String> hashMap) {
        setOrderId(hashMap);
    }
}
