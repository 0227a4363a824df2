/*
 * Builds a request sign. signUpRoleFromJNI reads the GAME602_SIGN_KEY meta-data of the current
 * activity, and getStatisticSign appends it to four Statistic fields and passes the text to
 * MD5Util.MD5.
 */
package com.a602.game602sdk.jsbridge;

import android.app.Activity;

import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.MD5Util;

/** Sign helpers; plain Java (no native library), never throws. */
public class JniObject {

    public static String signUpRoleFromJNI() {
        try {
            Activity activity = ActivityManagerUtils.getAppManager().currentActivity();
            // Gives "" when there is no current activity or the lookup throws; otherwise whatever
            // getMetaString returns.
            return activity == null ? "" : CommonUtils.getMetaString(activity, "GAME602_SIGN_KEY");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStatisticSign(Statistic statistic) {
        try {
            String sign = MD5Util.MD5(statistic.getGameid() + statistic.getPackage_name()
                    + statistic.getVersion() + statistic.getIs_first() + signUpRoleFromJNI());
            // Because a null hash becomes "" and the catch also gives "", getStatisticSign never
            // returns null.
            return sign == null ? "" : sign;
        } catch (Exception e) {
            return "";
        }
    }
}
