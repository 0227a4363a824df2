/*
 * Drives the SDK's notice page, floating ball and float menu through Robolectric against the local
 * server configured by settings(). Each test registers or logs in, closes the notice dialog so the
 * ball appears, and then taps or drags the ball. It then checks window layout params, badge
 * visibility and the pages the menu items load. Views and dialogs are found by resource name
 * through SdkTestBase helpers, so each step expects the previous one to have left the right dialog
 * open. The notice must be closed before the ball exists, and only then can openMenu be used.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The notice page, the float ball (docked right, location 4), its badge and menu. */
public class FloatMenuTest extends SdkTestBase {

    @Override
    protected Map<String, String> settings() {
        // Server options for this class. Notice "page" makes the notice a web page, libao "1"
        // gives the account an unread gift (the badge tests rely on it), and floatLocation "4"
        // puts the ball at the right edge near the top.
        Map<String, String> s = new HashMap<>();
        s.put("notice", "page");
        s.put("libao", "1");
        s.put("floatLocation", "4");
        return s;
    }

    /** Taps the docked ball and waits for the float menu. */
    static void openMenu(SdkTestBase t) {
        t.tapBall();
        // The menu is built asynchronously, so this waits for its root view before any caller
        // clicks an item in it.
        t.waitFor(() -> t.dialogWith("ral_dia_flow_massage_layout") != null);
    }

    /** Registers and closes the notice page; the ball then shows. */
    private void loginAndCloseNotice() {
        registerNewAccount();
        // Registration opens the notice later, so the close click must wait for it; the ball only
        // appears after this close.
        waitFor(() -> dialogWith("web_notice_dia") != null);
        click("ral_dia_notice_colose");
    }

    /**
     * Builds the URL a menu page is expected to load: base URL, then page/<name>, then the
     * logged-in user's login token and the game id as query parameters. For example, "news" gives
     * <base>page/news?login_token=<token>&game_id=<id>.
     */
    private String pageUrl(String page) {
        return server.baseUrl() + "page/" + page + "?login_token="
                + ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token() + "&game_id="
                + ToolsBeanUtils.getIntence().getStatistic().getGameid();
    }

    @Test
    public void noticePageComesFirstThenTheBallDocksAtItsLocationWithBadge() {
        registerNewAccount();
        waitFor(() -> dialogWith("web_notice_dia") != null);
        WebView notice = view("web_notice_dia");
        // The notice itself loads without the token and game-id query that pageUrl adds.
        assertEquals(server.baseUrl() + "page/notice", shadowOf(notice).getLastLoadedUrl());
        assertEquals("yes", SharedPreferencesUtils.getString(app, "autoLogin"));
        assertNull("no ball while the notice is open", ball());

        click("ral_dia_notice_colose");
        assertNull(dialogWith("web_notice_dia"));
        View b = ball();
        assertNotNull(b);
        // Lets the ball finish moving to its docked place before its layout params are read.
        idleFor(Duration.ofSeconds(2));
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) b.getLayoutParams();
        // The ball is 50dp wide and docks with half of it off screen. If 50dp were 150 px on a
        // 1080 px wide screen, the width would be 75 and x would be 1080 - 75 = 1005.
        int size = CommonUtils.dp2px(app, 50);
        assertEquals("docked half hidden", size / 2, p.width);
        assertEquals("location 4: right edge", app.getResources().getDisplayMetrics().widthPixels - size / 2, p.x);
        assertEquals("location 4: top", CommonUtils.dp2px(app, 8), p.y);
        assertEquals("badge on the inner side", View.VISIBLE, view("iv_icon_lift").getVisibility());

        // Pausing the activity removes the ball window and resuming adds it back, so the ball
        // follows the game's lifecycle.
        controller.pause();
        idle();
        assertNull(ball());
        controller.resume();
        idle();
        assertNotNull("onResume shows the ball again", ball());
    }

    @Test
    public void tapOpensTheMenuFetchedOnceAndCloseBringsTheBallBack() {
        loginAndCloseNotice();
        // Clearing the static cache forces this open to fetch the icon list, so the assertSame
        // after the second open proves the list was reused rather than fetched again.
        CommonUtils.iconJson = null; // an earlier test of this JVM may have cached it
        openMenu(this);
        assertNull("the ball leaves while the menu shows", ball());
        assertEquals("公告", text("tv_dia_flow_massage_gg"));
        assertEquals("礼包", text("tv_dia_flow_massage_lb"));
        assertEquals("客服", text("tv_dia_flow_massage_kf"));
        assertEquals("账号", text("tv_dia_flow_massage_zh"));
        // iv_icon_flow_child is the gift item's badge and is shown by libao "1"; the notice item's
        // badge stays hidden.
        assertEquals("unread gift", View.VISIBLE, view("iv_icon_flow_child").getVisibility());
        assertEquals(View.GONE, view("iv_icon_flow_child_gg").getVisibility());
        Object icons = CommonUtils.iconJson;
        assertNotNull("GET_F_ICON_URL answered", icons);

        click("ral_dia_flow_colose");
        assertNull(dialogWith("ral_dia_flow_massage_layout"));
        assertNotNull(ball());
        openMenu(this);
        assertSame("the icon list is cached", icons, CommonUtils.iconJson);

        click("ral_dia_flow_colose");
        // Set before the second account logs in, so the server reports no unread gift for it.
        server.set("libao", "0");
        // Logging out broadcasts action 13; the phone-code login then creates a second account.
        // The number is "137" followed by 8 digits between 10000000 and 99999998, so it has 11
        // digits.
        Game602Sdk.getIntence().SwichLogin();
        awaitAction(13);
        click("btn_phone_password_layout_top");
        phoneCodeLogin("137" + (10000000 + (int) (Math.random() * 89999999)));
        waitFor(() -> dialogWith("web_notice_dia") != null);
        click("ral_dia_notice_colose");
        openMenu(this);
        server.set("libao", "1"); // as this class's other tests expect
        assertEquals("nothing unread for the new account", View.GONE, view("iv_icon_flow_child").getVisibility());
        assertEquals(View.GONE, view("iv_icon_flow_child_gg").getVisibility());
    }

    /** A touch at screen point (rawX, rawY); x and y are inside the window where it is now. */
    private static MotionEvent touch(View b, int action, float rawX, float rawY) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) b.getLayoutParams();
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, rawX, rawY, 0);
        e.offsetLocation(-p.x, -p.y);
        return e;
    }

    @Test
    public void aSlowLevelDragMovesTheBallAndItsReleaseDocksWithoutOpeningTheMenu() {
        loginAndCloseNotice();
        waitFor(() -> ball() != null);
        // The ball must be at rest after docking, so p.x and p.y are fixed before the drag starts.
        idleFor(Duration.ofSeconds(5));
        View b = ball();
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) b.getLayoutParams();
        // The press lands 5 px right of and 20 px below the window's corner, and the ball must
        // keep that grab offset while it follows the finger.
        float x = p.x + 5, y = p.y + 20;
        b.dispatchTouchEvent(touch(b, MotionEvent.ACTION_DOWN, x, y));
        // After 100 steps the finger has moved 200 px left and y has not changed.
        for (int i = 0; i < 100; i++) { // 2 px a step, straight to the left
            b.dispatchTouchEvent(touch(b, MotionEvent.ACTION_MOVE, x -= 2, y));
        }
        // Window x equals finger x minus the 5 px grab offset. Starting from x0 + 5, the finger
        // ends at x0 - 195, so p.x must be x0 - 200.
        assertEquals("the ball follows the finger", (int) x - 5, p.x);
        assertEquals((int) y - 20, p.y);
        b.dispatchTouchEvent(touch(b, MotionEvent.ACTION_UP, x, y));
        // After the release the test expects the ball docked half hidden at the left edge, at
        // -size/2, and no menu opened.
        idleFor(Duration.ofSeconds(5));
        assertNull("a drag is no tap", dialogWith("ral_dia_flow_massage_layout"));
        assertEquals("docked half hidden at the nearer, left edge", -CommonUtils.dp2px(app, 50) / 2, p.x);
    }

    @Test
    public void noticeItemOpensItsPageWithTokenAndGameId() {
        loginAndCloseNotice();
        openMenu(this);
        click("iv_dia_flow_massage_gg");
        assertEquals("公告", text("tv_public_title"));
        // The notice item loads page/news with the token and the game id.
        assertEquals(pageUrl("news"), shadowOf((WebView) view("web_view")).getLastLoadedUrl());
    }

    @Test
    public void giftItemOpensItsPageAndMarksTheGiftBadgeSeen() {
        loginAndCloseNotice();
        openMenu(this);
        click("iv_dia_flow_massage_lb");
        assertEquals("礼包", text("tv_public_title"));
        assertEquals(pageUrl("gift"), shadowOf((WebView) view("web_view")).getLastLoadedUrl());
        String userId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        // Opening the gift page stores 1 in shared preferences under the user id. That clears the
        // gift badge in the menu now and, once the menu closes, on both sides of the ball.
        assertEquals(1, SharedPreferencesUtils.getInt(app, userId));
        assertEquals(View.GONE, view("iv_icon_flow_child").getVisibility());

        click("iv_public_back");
        click("ral_dia_flow_colose");
        assertEquals("seen: no badge on the ball", View.GONE, view("iv_icon_lift").getVisibility());
        assertEquals(View.GONE, view("iv_icon_right").getVisibility());
        openMenu(this);
        assertEquals("seen: no badge in the menu", View.GONE, view("iv_icon_flow_child").getVisibility());
    }

    @Test
    public void customerServiceAndNoticePageOpenOnTheGameThatReplacedADestroyedOne() {
        // Opens customer service and then the notice page from the menu; each of them must be
        // attached to whichever game activity is current.
        Runnable openBoth = () -> {
            openMenu(this);
            click("iv_dia_flow_massage_kf");
            click("iv_dia_flow_massage_gg");
        };
        loginAndCloseNotice();
        openBoth.run();
        // newGame replaces the activity. After its own notice is closed, the screens opened again
        // must have the new game as their host, not the destroyed one.
        newGame();
        waitFor(() -> dialogWith("web_notice_dia") != null);
        click("ral_dia_notice_colose");
        openBoth.run();
        assertSame(game, host("cs_tele"));
        assertSame(game, host("web_view"));
    }

    @Test
    public void customerServiceIsFilledFromTheServerDialsAndCopiesTheWechatAccount() {
        loginAndCloseNotice();
        openMenu(this);
        click("iv_dia_flow_massage_kf");
        assertEquals("客服", text("tv_public_title"));
        // Service details arrive from the server, so this waits for the time field before reading
        // the phone number and the account text.
        waitFor(() -> text("tv_service_time").contains("09:00-22:00"));
        assertEquals("4006026020", text("cs_tele"));
        assertEquals("微信关注game602kf", text("btn_focus_us"));

        // With CALL_PHONE granted, the call row starts an ACTION_DIAL intent with a tel: URI; the
        // test expects that intent and no direct call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click("lin_cus_fw_call_phone");
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4006026020", dial.getData().toString());

        click("btn_focus_us");
        // With no com.tencent.mm package installed, the button only shows a toast. Once the
        // package is installed in the shadow package manager, a second click copies the account to
        // the clipboard and shows the search hint.
        assertEquals("未检测到微信", toast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        click("btn_focus_us");
        assertEquals("请搜索公众号「game602kf」", toast());
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("game602kf", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
