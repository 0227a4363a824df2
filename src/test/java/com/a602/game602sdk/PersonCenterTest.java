/*
 * Exercises the person centre opened from the float menu, for two kinds of account: a password
 * account from registerNewAccount, and a password-less account logged in by phone code. Each test
 * drives widgets by id name and waits for toasts or text from the test server. Results are checked
 * twice: on screen, and in the account's row in the SDK's SQLite table, which saved() reads back.
 * settings() adds xiaoxi = 1 to the init reply, and the badge test expects that to show unread
 * messages. Phone numbers are random on each run so repeated bindings on the server do not
 * collide.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** The notice step without a page, the ball at location 1, the message badge, and the person centre's screens. */
public class PersonCenterTest extends SdkTestBase {

    @Override
    protected Map<String, String> settings() {
        // Handed to the base as extra init reply fields; the badge test relies on xiaoxi = 1 to
        // see the unread-message badge.
        Map<String, String> s = new HashMap<>();
        s.put("xiaoxi", "1");
        return s;
    }

    private static String newPhone() {
        // An 11-digit number: "139" plus a random value from 0 to 99,999,999 padded to 8 digits,
        // so nextInt 42 gives "13900000042".
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    private static String masked(String phone) {
        // Keeps the first three and the last four digits, so "13900000042" becomes "139****0042",
        // the form the centre shows.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Logs in with a new number from the login window's phone pane: an account with no password. */
    private String phoneLogin() {
        startGame();
        // Waits for the login window to fill its name field before switching to its phone pane.
        waitFor(() -> edit("et_register_name").length() > 0);
        click("btn_phone_register_layout_top");
        String phone = newPhone();
        phoneCodeLogin(phone);
        return phone;
    }

    /** Opens 账号 in the float menu and waits for the user info. */
    private void openCentre() {
        FloatMenuTest.openMenu(this);
        click("iv_dia_flow_massage_zh");
        // The password row's text arrives with the user info from the server, so a non-empty value
        // means the centre has been filled in.
        waitFor(() -> text("text_password_val").length() > 0);
    }

    /** The logged-in account's saved row in the SDK's database. */
    private UserInforBean saved() {
        String name = ToolsBeanUtils.getIntence().getGameUserBean().getUser_name();
        // Takes the first row matching the logged-in user name; an empty result throws, so this
        // needs a saved login.
        return SqlLiteUtils.getIntence().query(app, DbTableNameUtils.USER_NAME, name).get(0);
    }

    @Test
    public void withoutNoticeTheBallShowsAtOnceDockedAtLocation1() {
        registerNewAccount();
        waitFor(() -> ball() != null);
        assertNull(dialogWith("web_notice_dia"));
        // Two seconds on the idle clock lets the ball finish docking before its layout is read.
        idleFor(Duration.ofSeconds(2));
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) ball().getLayoutParams();
        // The ball is 50 dp, and at location 1 half of it sits past the left edge. A 50 px ball
        // therefore has x = -25 and width 25, 8 dp from the top.
        int size = CommonUtils.dp2px(app, 50);
        assertEquals("location 1: left edge, half hidden", -size / 2, p.x);
        assertEquals(size / 2, p.width);
        assertEquals(CommonUtils.dp2px(app, 8), p.y);
        assertEquals("badge on the inner side", View.VISIBLE, view("iv_icon_right").getVisibility());

        FloatMenuTest.openMenu(this);
        // Inside the open menu, the unread-message icon replaces the plain one.
        assertEquals("unread messages", View.VISIBLE, view("iv_icon_flow_child_gg").getVisibility());
        assertEquals(View.GONE, view("iv_icon_flow_child").getVisibility());
    }

    @Test
    public void centreShowsTheAccountFromTheServer() {
        String name = registerNewAccount();
        openCentre();
        assertEquals("账号", text("tv_public_title"));
        assertEquals(name, text("text_username_num"));
        // A registered account has a password, so this row offers 修改 and the phone row offers
        // binding.
        assertEquals("修改", text("text_password_val"));
        assertEquals("用于找回密码  可解绑", text("text_phone_bd"));
        assertEquals("未认证", text("text_user_real_name_result"));
        assertTrue(view("lin_set_smrz").isEnabled());
        assertEquals(View.VISIBLE, view("lin_switch_login").getVisibility());
    }

    @Test
    public void setPasswordOnAPhoneAccount() {
        String phone = phoneLogin();
        openCentre();
        assertEquals(phone, text("text_username_num"));
        // A phone-code account has no password yet, so this row reads 未设置 and the phone row shows
        // the masked number with an unbind action.
        assertEquals("未设置", text("text_password_val"));
        assertEquals(masked(phone) + "   解绑", text("text_phone_bd"));

        click("lin_set_password");
        assertEquals("设置密码", text("tv_public_title"));
        assertEquals(View.VISIBLE, view("lin_set_password_put_phone").getVisibility());
        assertEquals(View.GONE, view("lin_set_password_set_new").getVisibility());
        // Five characters fail the length check at once, which is why the toast is read without
        // waiting; six characters pass and go to the server.
        type("clt_set_password", "12345");
        click("tv_set_password_set");
        assertEquals("密码格式有误，至少6位", toast());
        type("clt_set_password", "abc123");
        click("tv_set_password_set");
        awaitToast("设置密码完成");
        assertNull(dialogWith("tv_set_password_set"));
        // Waited for, because the row's text updates only after the dialog has closed.
        waitFor(() -> "修改".equals(text("text_password_val")));
    }

    @Test
    public void changePasswordLogsInAgainWithTheNewOne() {
        registerNewAccount();
        // The password saved at registration, needed to fill in the old-password field.
        String old = saved().getPassword();
        openCentre();
        click("lin_set_password");
        assertEquals("修改密码", text("tv_public_title"));
        assertEquals(View.VISIBLE, view("lin_set_password_set_new").getVisibility());
        // The "wrong-" prefix guarantees a mismatch, which the server answers with errno 1008.
        type("cul_set_password_old", "wrong-" + old);
        type("cul_set_password_new_pass", "newpass1");
        click("tv_set_password_xg");
        awaitToast("errno=1008----msg=原密码错误");

        type("cul_set_password_old", old);
        click("tv_set_password_xg");
        // Success closes the dialog; the login that follows is what writes the new password into
        // the saved row.
        awaitToast("修改密码完成");
        assertNull(dialogWith("tv_set_password_xg"));
        assertEquals("saved by the re-login", "newpass1", saved().getPassword());
    }

    @Test
    public void bindAPhoneWithItsCode() {
        registerNewAccount();
        openCentre();
        click("lin_set_phone_number");
        assertEquals("绑定手机", text("tv_public_title"));
        assertEquals(View.VISIBLE, view("lin_bdsjh").getVisibility());
        String phone = newPhone();
        type("edt_user_mobile", phone);
        click("btn_get_code");
        // The button's countdown text shows the code was requested, and only then does the server
        // hold a code to read.
        waitFor(() -> text("btn_get_code").equals("重新获取(60)"));
        String code = server.lastSmsCode(phone);
        // Picks a code that is sure to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        type("edt_auth_code", code.equals("000000") ? "111111" : "000000");
        click("submit");
        awaitToast("errno=1004----msg=验证码错误");

        type("edt_auth_code", code);
        click("submit");
        awaitToast("绑定成功");
        // A successful bind is written to the saved row as well as shown in the centre.
        assertEquals(phone, saved().getTelephone_number());
        waitFor(() -> text("text_phone_bd").equals(masked(phone) + "   解绑"));
    }

    @Test
    public void unbindThePhone() {
        String phone = phoneLogin();
        openCentre();
        click("lin_set_phone_number");
        assertEquals("解绑手机号", text("tv_public_title"));
        assertEquals(View.VISIBLE, view("lin_jdsjh").getVisibility());
        assertEquals("已绑定手机号 " + masked(phone), text("tv_sent_show_msg"));
        click("btn_get_unsset_code");
        waitFor(() -> text("btn_get_unsset_code").equals("重新获取(60)"));
        type("edt_unset_code", server.lastSmsCode(phone));
        click("unboudle");
        awaitToast("解绑定成功");
        // Unbinding leaves an empty string in the saved number, not null.
        assertEquals("", saved().getTelephone_number());
        waitFor(() -> text("text_phone_bd").equals("用于找回密码  可解绑"));
    }

    @Test
    public void realNameRowOpensTheDialogAndLocksOnceVerified() {
        registerNewAccount();
        openCentre();
        click("lin_set_smrz");
        assertNotNull(dialogWith("s602_activity_real_name"));
        type("edit_user_real_name", "张三");
        type("edt_user_real_name_id", "11010519491231002X");
        click("submit");
        awaitToast("认证成功");
        // Once verified, the real-name row is disabled and its arrow hidden, and the result text
        // starts with the name.
        waitFor(() -> !view("lin_set_smrz").isEnabled());
        assertTrue(text("text_user_real_name_result").startsWith("张三"));
        assertEquals(View.GONE, view("iv_smrz").getVisibility());
    }

    @Test
    public void orderRowOpensTheOrderList() {
        registerNewAccount();
        openCentre();
        click("lin_order_list");
        assertEquals("我的订单", text("tv_public_title"));
        // The order-list URL carries the login token and the statistic game id as its query.
        String url = UrlUtils.OPEN_ORDER_LIST + "?login_token="
                + ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token() + "&game_id="
                + ToolsBeanUtils.getIntence().getStatistic().getGameid();
        assertEquals(url, shadowOf((WebView) view("web_view")).getLastLoadedUrl());
    }

    @Test
    public void centreAndItsScreensOpenOnTheGameThatReplacedADestroyedOne() {
        // Opens the centre and, from it, the phone, password and real-name screens, and leaves all
        // of them open so their hosts can be checked.
        Runnable openAll = () -> {
            openCentre();
            click("lin_set_phone_number");
            click("lin_set_password");
            click("lin_set_smrz");
        };
        registerNewAccount();
        openAll.run();
        // newGame destroys the game activity and starts a replacement. Every screen opened after
        // this must be hosted by the replacement.
        newGame();
        openAll.run();
        for (String screen : new String[]{"lin_activity_person_center", "lin_bdsjh", "lin_set_password_set_new", "edt_user_real_name_id"}) {
            assertSame(screen, game, host(screen));
        }
    }

    @Test
    public void switchRowClosesMenuAndCentreAndOpensTheLoginWindow() {
        String name = registerNewAccount();
        openCentre();
        click("lin_switch_login");
        // Action 13 reports the switch. After it, the menu, the centre and the ball must all be
        // gone and the login window shown.
        awaitAction(13);
        assertNull(dialogWith("lin_activity_person_center"));
        assertNull(dialogWith("ral_dia_flow_massage_layout"));
        assertNull(ball());
        assertNotNull(dialogWith("ral_login_base_layout"));
        assertEquals("the saved account is offered", name, edit("et_pass_login_name").getText().toString());
    }
}
