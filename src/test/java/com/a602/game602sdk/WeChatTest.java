/*
 * Tests the WeChat paths: login and account binding through WXEntryActivity, sharing a web page
 * with a downloaded thumbnail, and the loading dialog shown for the first request. installWeChat
 * registers a WeChat package whose signature passes the OpenSDK's check, so the SDK sends it
 * requests; the tests read each request back as the next started activity's intent.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** WeChat login and bind, WeChat share, and the first loading dialog. */
public class WeChatTest extends SdkTestBase {
    private static final String WX = "com.tencent.mm";

    /** Installs WeChat with the signature the OpenSDK checks. */
    private void installWeChat() throws Exception {
        // The expected signature is read from the OpenSDK's private field by reflection, so the
        // package matches what that library checks.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = WX;
        wx.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The newest shown loading dialog (s602_dia_loading_layout has no ids: found by its text), or null. */
    private Dialog loading() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            // The dialog's whole decor view is searched for the loading text, since the layout
            // offers no id to look up.
            shown.get(i).getWindow().getDecorView().findViewsWithText(found, "加载中…", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void firstRequestShowsTheLoadingDialog() {
        startGame();
        // The login window's random-account request is the first one shown with a spinner.
        assertNotNull(loading());
    }

    @Test
    public void wxLoginBindsTheAccountThroughTheEntryActivity() throws Exception {
        registerNewAccount();
        Game602Sdk.getIntence().wxLogin();
        // Before WeChat is installed the call stops at a toast.
        assertEquals("未检测到微信", toast());

        installWeChat();
        Game602Sdk.getIntence().wxLogin();
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals(WX, req.getComponent().getPackageName());
        // The auth request asks for the userinfo scope.
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));

        // WeChat answers through the game's WXEntryActivity, with the extras IWXAPI.handleIntent checks.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c1";
        Bundle extras = new Bundle();
        // The reply is built as WeChat would send it: the SendAuth fields through toBundle, plus
        // the message extras and checksum that handleIntent verifies before dispatching.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wxexample0001";
        int sdkVersion = 638058496;
        Intent answer = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", WX)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, WX));
        // create() alone is enough for the entry activity to pass the reply to the SDK and start
        // the binding requests.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        // Token, then user info from the stand-in's WeChat paths, then BIND_WX with the openid.
        awaitToast("绑定成功");

        // Asking for the bind status again shows the spinner; once it closes, no bind prompt may
        // appear, since the account is now bound.
        HttpUtils.getWxBindStatue(game);
        // The spinner is taken right after the call, before the reply can close it.
        Dialog spinner = loading();
        waitFor(() -> !spinner.isShowing());
        assertNull(dialogWith("btn_right_now_bind"));
    }

    @Test
    public void shareWxSendsAWebPageWithTheFetchedThumbnail() throws Exception {
        registerNewAccount();
        installWeChat();
        // The thumbnail URL points at an image on the server, which the SDK fetches before it
        // sends the share request.
        new JavaScriptObject(game).shareWx("标题", "描述", "http://example.invalid/share",
                server.baseUrl() + "page/exit_ad.png");
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals(WX, req.getComponent().getPackageName());
        assertEquals("标题", req.getStringExtra("_wxobject_title"));
        assertEquals("描述", req.getStringExtra("_wxobject_description"));
        assertEquals("http://example.invalid/share", req.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(0, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        byte[] thumb = req.getByteArrayExtra("_wxobject_thumbdata");
        assertNotNull("no thumbnail", thumb);
        // The thumbnail bytes must decode to a bitmap, showing that a real image was fetched and
        // attached.
        assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
    }
}
