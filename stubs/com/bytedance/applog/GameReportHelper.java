// Stand-in for the Toutiao (Bytedance AppLog) ad SDK's game events: records each call in RECORDED, no network.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());

    public static void onEventRegister(String method, boolean isSuccess) {
        RECORDED.add("onEventRegister(" + method + "," + isSuccess + ")");
    }

    public static void onEventPurchase(String type, String name, String id, int num,
            String channel, String currency, boolean isSuccess, int amount) {
        RECORDED.add("onEventPurchase(" + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + isSuccess + "," + amount + ")");
    }
}
