/*
 * Calls the methods that the SDK's web dialogs expose to page scripts as "AndroidObject", taking
 * the JavaScriptObject from each WebView's shadow. It checks their effects: pay broadcasts and
 * recorded purchase reports, clipboard and toasts, dial intents, closing dialogs, and account
 * screens opened from the red-packet drawer. It also checks that each page's WebViewClient hands
 * outside links to the browser. payPage turns the real-name check off, and realNameBackOn turns it
 * on again after every test.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.activity.WebViewHbDialog;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.bytedance.applog.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** The "AndroidObject" bridge, taken from the SDK's own pages as a page script sees it. */
public class JsBridgeTest extends SdkTestBase {
    private final Game602Sdk sdk = Game602Sdk.getIntence();
    /**
     * The drawer dialog last opened by drawerPage, kept so that tests can check whether a bridge
     * call dismissed it.
     */
    private Dialog drawer;

    @After
    public void realNameBackOn() {
        // The SDK is a singleton, so without this the flag that payPage turns off would carry over
        // into later tests.
        sdk.setStartRealName(true);
    }

    private JavaScriptObject bridge(View webView) {
        // The lookup name must match the name the page scripts call.
        return (JavaScriptObject) shadowOf((WebView) webView).getJavascriptInterface("AndroidObject");
    }

    /** Opens the pay window (real name off) and returns its page's bridge. */
    private JavaScriptObject payPage() {
        sdk.setStartRealName(false);
        sdk.pay(order());
        idle();
        return bridge(view("pay_web_view"));
    }

    /** Opens the red-packet left drawer as the ball's tap does, and returns its page's bridge. */
    private JavaScriptObject drawerPage() {
        drawer = DialogUtils.showLeftDia(game);
        drawer.show();
        idle();
        return bridge(drawer.findViewById(id("left_dia_web")));
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void close(String viewName) {
        dialogWith(viewName).dismiss();
        idle();
    }

    @Test
    public void payPageReportsSuccessAndClosesTheWindow() {
        registerNewAccount();
        JavaScriptObject js = payPage();
        // paySuccess broadcasts action 10 but leaves the pay window open until closeView.
        js.paySuccess();
        idle();
        awaitAction(10);
        assertNotNull(dialogWith("pay_web_view"));
        js.closeView();
        idle();
        assertNull(dialogWith("pay_web_view"));

        js = payPage();
        // paySuccess_V2 broadcasts action 10 and closes the window itself, without action 12. It
        // also records a purchase with each reporting helper; with no channel chosen, the channel
        // is PTB and the amount is 6.
        js.paySuccess_V2();
        idle();
        // frequency counts over the whole list, so 2 means one more action 10 since the first
        // payment.
        waitFor(() -> Collections.frequency(actions, 10) == 2);
        assertNull(dialogWith("pay_web_view"));
        assertFalse(actions.contains(12));
        assertTrue(GameReportHelper.RECORDED.contains("onEventPurchase(,礼包,SN1,1,PTB,CNY,true,6)"));
        assertTrue(GDTAction.RECORDED.stream().anyMatch(l -> l.startsWith("logAction(PURCHASE,")));
        assertTrue(TurboAgent.RECORDED.contains("onPay(6.0)"));

        // a WeChat payment, then a platform-coin one in a new pay window
        js = payPage();
        WebView web = view("pay_web_view");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PayTest.request("weixin://wap/pay?prepayid=1"));
        js.paySuccess_V2();
        waitFor(() -> Collections.frequency(actions, 10) == 3);
        assertTrue(GameReportHelper.RECORDED.contains("onEventPurchase(,礼包,SN1,1,微信,CNY,true,6)"));
        // Cleared so that the next payment in a fresh pay window is checked on its own; its
        // channel must be PTB again, not the one from the previous window.
        GameReportHelper.RECORDED.clear();
        GDTAction.RECORDED.clear();
        payPage().paySuccess_V2();
        waitFor(() -> Collections.frequency(actions, 10) == 4);
        assertEquals(List.of("onEventPurchase(,礼包,SN1,1,PTB,CNY,true,6)"), GameReportHelper.RECORDED);
        assertTrue(GDTAction.RECORDED.toString(), GDTAction.RECORDED.stream().anyMatch(l -> l.contains("\"payment_channel\":\"PTB\"")));
    }

    @Test
    public void webPageCopiesToastsAnswersDialsAndCloses() {
        startGame();
        click("tv_register_zcxy"); // 《用户协议》 opens a WebViewDialog
        JavaScriptObject js = bridge(view("web_view"));

        js.copyText("abc");
        idle();
        assertEquals("abc", clip());
        // showToast both shows and copies the text, while passToast only shows it, so the
        // clipboard still holds "shown".
        js.showToast("shown");
        idle();
        assertEquals("shown", toast());
        assertEquals("shown", clip());
        js.passToast("passed");
        idle();
        assertEquals("passed", toast());
        assertEquals("shown", clip());
        // copyOrder copies the order number and shows the w668_ddxxfz string resource as a toast.
        js.copyOrder("SN42");
        idle();
        assertEquals("SN42", clip());
        assertEquals(CommonUtils.getStringId(app, "w668_ddxxfz"), toast());

        assertEquals("20.1.1", js.getSDKVersion());
        String deviceId = js.getDeviceId();
        assertFalse(deviceId.isEmpty());
        assertEquals(ToolsBeanUtils.getIntence().getStatistic().getDeviceId(), deviceId);
        // setBackFlag writes straight to the static CommonUtils.WebViewGoBackFlag.
        js.setBackFlag(true);
        assertTrue(CommonUtils.WebViewGoBackFlag);
        js.setBackFlag(false);
        assertFalse(CommonUtils.WebViewGoBackFlag);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        js.callNumber("4006026020");
        idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4006026020", dial.getDataString());

        // closeWebView dismisses only the web dialog; the login window under it must stay.
        js.closeWebView();
        idle();
        assertNull(dialogWith("web_view"));
        assertNotNull(dialogWith("btn_register_login_in")); // the login window stays
    }

    @Test
    public void outsideLinksOpenInTheBrowserAndOwnLinksStayWithTheBridge() {
        registerNewAccount();
        // Opens three pages: the agreement dialog, then the red-packet dialog, whose web_view is
        // the one view finds next, and then the drawer.
        WebViewDialog.getIntence(game, "协议", UrlUtils.OPEN_DEAL).showDia();
        View page = view("web_view");
        WebViewHbDialog.getIntence(game, "红包", UrlUtils.SHOW_FLAOT_VIEW_HB).showDia();
        drawerPage();
        for (View v : new View[]{page, view("web_view"), drawer.findViewById(id("left_dia_web"))}) {
            WebView web = (WebView) v;
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Links to the SDK's own pages (here the privacy page) return false, so they load in
            // place with the bridge. Any other link returns true and starts an ACTION_VIEW intent
            // for that link.
            assertFalse(client.shouldOverrideUrlLoading(web, UrlUtils.OPEN_YSZC));
            assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/help"));
            Intent browser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.example.com/help", browser.getDataString());
        }
    }

    @Test
    public void drawerPageOpensAccountScreensAndClosesItself() {
        registerNewAccount();
        JavaScriptObject js = drawerPage();
        // closeHbView dismisses the drawer that holds the page.
        js.closeHbView();
        idle();
        assertFalse(drawer.isShowing());

        js = drawerPage();
        // An empty argument opens the set-password window at the phone step; a non-empty one, as
        // shown next, opens it at the new-password step.
        js.setPassword("");
        idle();
        assertFalse(drawer.isShowing());
        assertEquals(View.VISIBLE, view("lin_set_password_put_phone").getVisibility());
        assertEquals(View.GONE, view("lin_set_password_set_new").getVisibility());
        // Dismisses the whole set-password dialog, found through a view inside it.
        close("lin_set_password_set_new");
        js.setPassword("old");
        idle();
        assertEquals(View.VISIBLE, view("lin_set_password_set_new").getVisibility());
        assertEquals(View.GONE, view("lin_set_password_put_phone").getVisibility());
        close("lin_set_password_set_new");

        js = drawerPage();
        // callServers closes the drawer and opens customer service. The same bridge object is
        // reused afterwards for bindMobile and callRealName, even though its drawer is gone.
        js.callServers();
        idle();
        assertFalse(drawer.isShowing());
        assertEquals("客服", text("tv_public_title"));
        close("cs_tele");

        js.bindMobile();
        idle();
        assertEquals(View.VISIBLE, view("lin_bdsjh").getVisibility());
        assertEquals(View.GONE, view("lin_jdsjh").getVisibility());
        close("lin_bdsjh");

        js.callRealName(); // the new account has no real name
        waitFor(() -> dialogWith("edt_user_real_name_id") != null);
        close("edt_user_real_name_id");

        js = drawerPage();
        // swichLogin broadcasts action 13, closes the drawer and brings back the login window at
        // its password pane.
        js.swichLogin();
        idle();
        awaitAction(13);
        assertFalse(drawer.isShowing());
        assertNotNull(dialogWith("btn_password_login_in"));
    }
}
