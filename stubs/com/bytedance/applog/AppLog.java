// Stand-in for the Toutiao (Bytedance AppLog) ad SDK: records each call in RECORDED, no network.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean inited;

    public static void init(Context context, InitConfig config) {
        RECORDED.add("init(" + context.getClass().getSimpleName() + "," + config.appId + "," + config.channel + ","
                + config.uriConfig + "," + config.abEnable + "," + config.enablePlay + "," + config.autoStart + ")");
        inited = true;
    }

    public static String getDid() {
        RECORDED.add("getDid()");
        return inited ? "stub-did" : "";
    }

    public static String getIid() {
        RECORDED.add("getIid()");
        return inited ? "stub-iid" : "";
    }

    public static String getSsid() {
        RECORDED.add("getSsid()");
        return inited ? "stub-ssid" : "";
    }

    public static void setUserUniqueID(String id) {
        RECORDED.add("setUserUniqueID(" + id + ")");
    }
}
