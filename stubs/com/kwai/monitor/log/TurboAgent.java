// Stand-in for the Kuaishou (TurboAgent) ad SDK: records each call in RECORDED, no network.
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());

    public static void init(TurboConfig config) {
        RECORDED.add("init(" + config.appId + "," + config.appChannel + "," + config.appName + ","
                + config.enableDebug + ")");
    }

    // The listener is never called back.
    public static void registerOAIDListener(Context context, OAIDListener listener) {
        RECORDED.add("registerOAIDListener(" + context.getClass().getSimpleName() + ")");
    }

    public static void unRegisterOAIDListener() {
        RECORDED.add("unRegisterOAIDListener()");
    }

    public static void onPay(double amount) {
        RECORDED.add("onPay(" + amount + ")");
    }

    public static void onRegister() {
        RECORDED.add("onRegister()");
    }

    public static void onPageResume(Activity activity) {
        RECORDED.add("onPageResume(" + activity.getClass().getSimpleName() + ")");
    }

    public static void onPagePause(Activity activity) {
        RECORDED.add("onPagePause(" + activity.getClass().getSimpleName() + ")");
    }
}
