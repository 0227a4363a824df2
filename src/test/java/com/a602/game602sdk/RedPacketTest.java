/*
 * Runs the SDK with redbag = 1 in the init reply and checks the red-packet features: the left
 * drawer opened by tapping the ball, the invite-code dialog, and the WeChat-bind prompt that leads
 * to the red-packet page. Page URLs are built from the test server's base URL plus query(). The
 * serverid in query() is empty until a role is reported, and then carries the last reported server
 * id. Each dialog that opens must hide the ball, and closing it must bring the ball back.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.a602.game602sdk.activity.HbYqmViewDialog;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The red-packet mode (init reply redbag = 1). */
public class RedPacketTest extends SdkTestBase {

    @Override
    protected Map<String, String> settings() {
        Map<String, String> s = new HashMap<>();
        s.put("redbag", "1");
        return s;
    }

    /** Logs in and waits until the ball has docked (it is disabled while it slides). */
    private void loginAndSettle() {
        registerNewAccount();
        waitFor(() -> ball() != null);
        // Five seconds on the idle clock let the slide finish, so the next tap reaches a docked
        // ball.
        idleFor(Duration.ofSeconds(5));
    }

    private String query() {
        // Ends with an empty serverid, so each test appends the server id it expects, or nothing
        // before any role is reported.
        return "login_token=" + ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token() + "&game_id=1001&serverid=";
    }

    @Test
    public void ballTapOpensTheLeftDrawerAndClosingShowsTheBall() {
        loginAndSettle();
        tapBall();
        WebView web = view("left_dia_web");
        // The drawer loads red_packet_home with the account's token, and the ball stays hidden
        // until the drawer closes.
        assertEquals(server.baseUrl() + "page/red_packet_home?" + query(), shadowOf(web).getLastLoadedUrl());
        assertNull(ball());
        click("iv_left_dia_close");
        assertNull(dialogWith("left_dia_web"));
        assertNotNull(ball());
    }

    @Test
    public void inviteCodeIsSubmittedOrSkipped() {
        loginAndSettle();
        HbYqmViewDialog.getIntence(game, "填写邀请码").showDia();
        assertNull(ball());
        assertEquals("填写邀请码", text("tv_public_title"));
        // An empty code fails at once with a toast; a filled-in code goes to the server.
        click("tv_set_password_set");
        assertEquals("邀请码不能为空", toast());
        type("clt_set_password", "INV123");
        click("tv_set_password_set");
        awaitToast("成功");
        assertNull(dialogWith("tv_set_password_set"));
        assertNotNull(ball());

        // Waits for the ball to dock again before the second dialog, as loginAndSettle does.
        idleFor(Duration.ofSeconds(5));
        HbYqmViewDialog.getIntence(game, "填写邀请码").showDia();
        // The skip button closes the dialog and brings the ball back.
        click("tv_set_tg_yqm");
        assertNull(dialogWith("tv_set_tg_yqm"));
        assertNotNull(ball());
    }

    @Test
    public void bindPromptOffersWeChatOrTheRedPacketPage() {
        registerNewAccount();
        // 稍后 before any role is reported: the page for no server.
        HttpUtils.getWxBindStatue(game);
        // Before any role is reported, the bind prompt still opens, and 稍后 leads to the page with
        // no server id.
        waitFor(() -> dialogWith("btn_bind_ljxq") != null);
        click("btn_bind_ljxq");
        WebView page = view("web_view");
        assertEquals(server.baseUrl() + "page/red_packet?" + query(), shadowOf(page).getLastLoadedUrl());
        click("iv_public_back");

        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleLevel("9");
        role.setRoleName("勇者");
        role.setRoleTime("1700000000");
        role.setServerId("s7");
        role.setServerName("一区");
        Game602Sdk.getIntence().upRoleInfor(role);
        // Waits for the role report so the page below can carry its server id.
        awaitAction(14);

        // Not bound: the prompt opens; 立即绑定 starts the WeChat login, and WeChat is not installed.
        HttpUtils.getWxBindStatue(game);
        waitFor(() -> dialogWith("btn_right_now_bind") != null);
        // The prompt closes first; the WeChat login it starts then toasts, because WeChat is not
        // installed.
        click("btn_right_now_bind");
        assertNull(dialogWith("btn_right_now_bind"));
        assertEquals("未检测到微信", toast());

        // 稍后 opens the red-packet page for the reported role's server.
        HttpUtils.getWxBindStatue(game);
        waitFor(() -> dialogWith("btn_bind_ljxq") != null);
        click("btn_bind_ljxq");
        assertNull(dialogWith("btn_bind_ljxq"));
        assertEquals("红包", text("tv_public_title"));
        WebView web = view("web_view");
        assertEquals(server.baseUrl() + "page/red_packet?" + query() + "s7", shadowOf(web).getLastLoadedUrl());

        // a role on another server, and the page asked for again while it is open
        role.setServerId("s8");
        Game602Sdk.getIntence().upRoleInfor(role);
        // The first report came earlier, so two action 14s mean this one has landed.
        waitFor(() -> actions.stream().filter(a -> a == 14).count() == 2);
        HttpUtils.getWxBindStatue(game);
        waitFor(() -> dialogWith("btn_bind_ljxq") != null);
        click("btn_bind_ljxq");
        // Looked up again rather than reused; the last loaded URL must now carry s8.
        web = view("web_view");
        assertEquals(server.baseUrl() + "page/red_packet?" + query() + "s8", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void drawerAndInviteCodeOpenOnTheGameThatReplacedADestroyedOne() {
        loginAndSettle();
        tapBall();
        HbYqmViewDialog.getIntence(game, "填写邀请码").showDia();
        // After newGame replaces the activity, both the drawer and the invite dialog must be
        // hosted by the new game.
        newGame();
        tapBall();
        HbYqmViewDialog.getIntence(game, "填写邀请码").showDia();
        assertSame(game, host("left_dia_web"));
        assertSame(game, host("tv_set_password_set"));
    }
}
