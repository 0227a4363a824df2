/*
 * The game's WeChat callback activity: it hands WeChat's answer to the SDK.
 */
package com.a602.game602sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.a602.game602sdk.wxtool.WxUtil;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxUtil.getIntence().handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WxUtil.getIntence().handleIntent(intent);
    }
}
