/*
 * Drives the SDK singleton through role reporting and payment against the test server from
 * SdkTestBase, and checks what each step shows, posts and reports. A shadow WebView records the
 * pay window's postUrl call in static fields. The pay tests clear those fields to null before
 * acting and read them afterwards to see exactly what was sent to the pay centre. The verify
 * helper passes the real-name dialog and waits for action 15, so tests that need a verified
 * account call it first. After each test the real-name switch is turned back on and the shared
 * timer handler is torn down, because both live on singletons that outlive the test.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.UrlUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Role report, pay window, pay for an unverified account, WeChat/Alipay links. */
@Config(shadows = PayTest.PostRecordingWebView.class)
public class PayTest extends SdkTestBase {

    /** Robolectric's WebView drops postUrl; this one keeps the last post. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static, so the last post from any WebView in the process lands here and stays into later
         * tests unless it is reset.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            // Decoded as UTF-8 so the form body can be searched as text for key=value pairs.
            body = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @After
    public void resetSwitches() {
        // A test that switches real name off would otherwise leave it off for the next test, since
        // the SDK object is a singleton.
        Game602Sdk.getIntence().setStartRealName(true);
        // Torn down here because logins in these tests can leave timed real-name prompts pending
        // on this singleton.
        RealNameTimeHandler.getIntence().destoryHandler();
    }

    @Test
    public void roleReportIsSignedAndAcceptedWithAction14AndNeedsLogin() {
        registerNewAccount();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleLevel("12");
        role.setRoleName("剑客");
        role.setRoleTime("1700000000");
        role.setServerId("s1");
        role.setServerName("一区");
        Game602Sdk.getIntence().upRoleInfor(role);
        awaitAction(14);
        // The server keeps every report in order, so the last stored role is the one just
        // reported.
        Map<String, String> stored = server.roles().get(server.roles().size() - 1);
        assertEquals("剑客", stored.get("role_name"));
        assertEquals(Game602Sdk.getIntence().getUserInfor().getUser_id(), stored.get("user_id"));
        // Counted before logging out, to show that the second report never reaches the server:
        // after loginOut, upRoleInfor only shows the login toast.
        int count = server.roles().size();
        Game602Sdk.getIntence().loginOut();
        Game602Sdk.getIntence().upRoleInfor(role);
        assertEquals("请先登录", toast());
        assertEquals(count, server.roles().size());
    }

    @Test
    public void payForAVerifiedAccountPostsToThePayCentreAndTheCrossClosesWithAction12() {
        registerNewAccount();
        verify();
        // Cleared so that a post left by an earlier test cannot satisfy the assertion below.
        PostRecordingWebView.url = null;
        Game602Sdk.getIntence().pay(order());
        idle();
        Dialog pay = dialogWith("pay_web_view");
        assertNotNull(pay);
        assertEquals("支付", text("tv_pay_title"));
        assertEquals(UrlUtils.PAY_CENTER, PostRecordingWebView.url);
        // Wrapping the body in & lets each pair match whole: "&total_fee=600&" is found in
        // "a=1&total_fee=600" but not in "total_fee=6000&b=2".
        String body = "&" + PostRecordingWebView.body + "&";
        for (String pair : new String[]{"total_fee=600", "game_sn=SN1", "client_type=1",
                "user_id=" + Game602Sdk.getIntence().getUserInfor().getUser_id(), "sdk_version=20.1.1"}) {
            assertTrue(body, body.contains("&" + pair + "&"));
        }
        // The token must be present and non-empty, because "&login_token=&" would mean an empty
        // value.
        assertTrue(body, body.contains("&login_token=") && !body.contains("&login_token=&"));
        WebView web = view("pay_web_view");
        assertTrue(shadowOf(web).getJavascriptInterface("AndroidObject") instanceof JavaScriptObject);
        // Cleared so the wait below sees an action 12 reported by the close button, not an earlier
        // one.
        actions.clear();
        click("ral_pay_view_colose");
        awaitAction(12);
        assertFalse(pay.isShowing());
    }

    @Test
    public void payWithoutAnOrderLeavesNoWindowAndTheNextPayOpensOnTheLiveGame() {
        Game602Sdk.getIntence().setStartRealName(false);
        registerNewAccount();
        // An empty order must toast and open nothing. The count of shown dialogs must stay the
        // same, and no refresh receiver may be registered.
        int shown = ShadowDialog.getShownDialogs().size();
        Game602Sdk.getIntence().pay(new HashMap<>());
        idle();
        assertEquals("支付参数错误！！！", toast());
        assertEquals("no empty window", shown, ShadowDialog.getShownDialogs().size());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.refrash_pay_view")));

        Game602Sdk.getIntence().pay(order());
        idle();
        assertNotNull(dialogWith("pay_web_view"));
        // newGame replaces the game activity, and the next pay window must be hosted by the new
        // activity, not the destroyed one.
        newGame();
        Game602Sdk.getIntence().pay(order());
        idle();
        assertSame(game, host("pay_web_view"));
    }

    @Test
    public void payForAnUnverifiedAccountOnlyOpensTheRealNamePrompt() {
        registerNewAccount();
        Game602Sdk.getIntence().pay(order());
        // An unverified account gets the real-name prompt in place of the pay window, with its
        // back button shown so the prompt can be left.
        waitFor(() -> dialogWith("submit") != null);
        assertNull(dialogWith("pay_web_view"));
        assertEquals(View.VISIBLE, view("iv_public_back").getVisibility());
    }

    /** With real name off there is no prompt and pay opens at once; the page's app links; a reload. */
    @Test
    public void payPageWeChatAndAlipayLinksOpenTheAppOrToast() throws InterruptedException {
        Game602Sdk.getIntence().setStartRealName(false);
        registerNewAccount();
        // 61 seconds passes the one-minute mark at which a logged-in account gets its real-name
        // prompt; with the switch off, none may appear.
        idleFor(Duration.ofSeconds(61));
        Game602Sdk.getIntence().pay(order());
        idle();
        assertNull(dialogWith("submit"));
        WebView web = view("pay_web_view");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // True means the client handled the link itself. With WeChat not installed, it toasts and
        // records the app type.
        assertTrue(client.shouldOverrideUrlLoading(web, request("weixin://wap/pay?prepayid=1")));
        idle();
        assertEquals("未检测到微信", toast());
        assertEquals("微信", JavaScriptObject.APP_PAY_TYPE);
        assertTrue(client.shouldOverrideUrlLoading(web, request("alipays://platformapi/startapp?id=1")));
        idle();
        assertEquals("未检测到支付宝", toast());
        assertEquals("支付宝", JavaScriptObject.APP_PAY_TYPE);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        // Once this package is installed, the Alipay link starts an activity with the link as its
        // data, in place of the toast.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        assertTrue(client.shouldOverrideUrlLoading(web, request("alipays://platformapi/startapp?id=2")));
        idle();
        assertEquals(Uri.parse("alipays://platformapi/startapp?id=2"), shadowOf(game).getNextStartedActivity().getData());
        // An http link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, request("http://localhost/pay/next")));
        for (int i = 0; i < 30; i++) { // a login prompt would need a server round trip
            idle();
            Thread.sleep(10);
        }
        assertNull(dialogWith("submit"));
        // a real name verified while the pay window is open posts the order again
        PostRecordingWebView.url = null;
        // Verifying while the pay window is open must post the order again, which is why the field
        // was reset to null just before.
        verify();
        assertEquals(UrlUtils.PAY_CENTER, PostRecordingWebView.url);
    }

    /**
     * Calls the real-name check, fills in a name and an ID number that the local check accepts,
     * submits, and waits for action 15, the success report.
     */
    private void verify() {
        Game602Sdk.getIntence().callRealNameVertify();
        waitFor(() -> dialogWith("submit") != null);
        type("edit_user_real_name", "张三");
        type("edt_user_real_name_id", "11010519491231002X");
        click("submit");
        awaitAction(15);
    }

    /**
     * A minimal GET request for the main frame, with a user gesture and no headers, around the
     * given URL, so shouldOverrideUrlLoading can be driven directly.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
