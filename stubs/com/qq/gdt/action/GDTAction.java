// Stand-in for the Tencent GDT (Guangdiantong) action ad SDK: records each call in RECORDED, no network.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context, String userActionSetId, String secretKey) {
        RECORDED.add("init(" + context.getClass().getSimpleName() + "," + userActionSetId + "," + secretKey + ")");
    }

    public static void logAction(String actionType, JSONObject params) {
        RECORDED.add("logAction(" + actionType + "," + params + ")");
    }
}
