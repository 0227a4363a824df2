/*
 * Exercises the login window's panes and auto-login across runs of the example game. The panes are
 * random-account register, password login, phone-code login, the saved-account list and the
 * agreement links. register() returns an account that nextRun() carries into a fresh activity.
 * Saved accounts are read back through SqlLiteUtils, and the broadcast list shows init (1) and
 * each login (3). The last test stops the local server to force a transport error, then restarts
 * it on the same port in a finally block so later tests still reach it.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.example.ExampleGameActivity;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.kwai.monitor.log.TurboAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Random;

import server.StandInServer;

public class LoginWindowTest extends SdkTestBase {

    /** Registers the random account the open register pane offers; returns {name, password, user_id}. */
    private String[] register() {
        // The random name is filled in asynchronously, so this waits for it before copying the
        // name and the password.
        EditText name = edit("et_register_name");
        waitFor(() -> name.length() > 0);
        String[] account = {name.getText().toString(), edit("et_register_password").getText().toString(), null};
        // Cleared so that awaitAction(3) waits for this register's login and not an earlier one.
        actions.clear();
        click("btn_register_login_in");
        awaitAction(3);
        // The user_id is only known after the login. Tests later expect to find it in the password
        // field for this saved account.
        account[2] = Game602Sdk.getIntence().getUserInfor().getUser_id();
        return account;
    }

    /** Ends this run of the game and starts the next; autoLogin, when given, is stored first. */
    private void nextRun(String autoLogin) {
        // Ending with pause, stop and destroy ends the run fully, and the new activity must
        // broadcast action 1 before the test goes on.
        controller.pause().stop().destroy();
        idle();
        if (autoLogin != null) {
            // The stored value is written before the activity is built, so it decides whether the
            // next run logs in by itself; "no" keeps the window open.
            SharedPreferencesUtils.setString(app, "autoLogin", autoLogin);
        }
        actions.clear();
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        idleFor(Duration.ofSeconds(2));
        awaitAction(1);
    }

    private boolean windowOpen() {
        return dialogWith("lin_login_base_layout") != null;
    }

    private int shown(String name) {
        return view(name).getVisibility();
    }

    private void deleteFirstRow(ListView list) {
        // Clicks the delete icon in the first visible row of the list.
        list.getChildAt(0).findViewById(id("iv_delete_list_name")).performClick();
        idle();
    }

    private List<UserInforBean> saved() {
        return SqlLiteUtils.getIntence().queryAll(app);
    }

    @Test
    public void windowOffersARandomAccountWithoutSavedOnesAndTheNewestSavedOneOtherwise() {
        startGame();
        assertTrue(windowOpen());
        assertEquals(View.VISIBLE, shown("lin_register_layout"));
        assertEquals(View.GONE, shown("lin_password_layout"));
        String[] account = register();
        assertTrue(account[0].startsWith("g") && !account[1].isEmpty());

        nextRun("no");
        assertTrue(windowOpen());
        assertEquals(View.VISIBLE, shown("lin_password_layout"));
        assertEquals(View.GONE, shown("lin_register_layout"));
        assertEquals(account[0], edit("et_pass_login_name").getText().toString());
        // For a saved account the password field holds the user_id, not the password.
        assertEquals(account[2], edit("et_pass_login_password").getText().toString());
        assertEquals(View.VISIBLE, shown("iv_pass_show_account"));
    }

    @Test
    public void passwordLoginChecksTheFieldsAndToastsARefusal() {
        startGame();
        String[] account = register();
        Game602Sdk.getIntence().login(false);
        actions.clear();
        assertTrue(windowOpen());

        // An empty password is refused with a toast, and the window stays open.
        type("et_pass_login_password", "");
        click("btn_password_login_in");
        assertEquals("账号或密码为空", toast());
        type("et_pass_login_password", "wrong-password");
        // IME_ACTION_DONE submits like the button does; the server's refusal comes back as an
        // errno/msg toast.
        edit("et_pass_login_password").onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitToast("errno=1003----msg=账号或密码错误");
        assertTrue(windowOpen());

        type("et_pass_login_password", account[1]);
        click("btn_password_login_in");
        awaitAction(3);
        assertFalse(windowOpen());
        // After login the account is stored first in the list, with the password that was typed.
        assertEquals(account[0], saved().get(0).getUser_name());
        assertEquals(account[1], saved().get(0).getPassword());
    }

    @Test
    public void registerSavesTheAccountAndATakenNameGetsANewOne() {
        TurboAgent.RECORDED.clear();
        startGame();
        String[] account = register();
        // The first line of the toast is padded with spaces. A screenshot named game602_account is
        // expected among the media-store inserts.
        assertEquals("        注册完成        \n账号已保存到相册", toast());
        assertFalse(windowOpen());
        assertEquals(account[0], saved().get(0).getUser_name());
        assertTrue(TurboAgent.RECORDED.contains("onRegister()"));
        assertTrue("screenshot in the album", shadowOf(game.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> "game602_account".equals(s.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME))));

        Game602Sdk.getIntence().login(false);
        click("btn_reg_password_layout_top");
        assertEquals(View.VISIBLE, shown("lin_register_layout"));
        EditText name = edit("et_register_name");
        waitFor(() -> name.length() > 0);
        // Submitting the name that was just registered brings both "taken" toasts and a new random
        // name. No login (3) follows, and only one account stays saved.
        type("et_register_name", account[0]);
        actions.clear();
        click("btn_register_login_in");
        waitFor(() -> name.length() > 0 && !account[0].equals(name.getText().toString()));
        assertTrue(ShadowToast.showedToast("该用户名已被注册"));
        assertTrue(ShadowToast.showedToast("此账号已注册，请重新注册"));
        assertTrue(windowOpen());
        assertFalse(actions.contains(3));
        assertEquals(1, saved().size());
    }

    @Test
    public void phoneCodeLoginChecksNumberAndCodeAndCountsDown() {
        // "139" plus 8 digits between 10000000 and 99999998 gives a valid 11-digit number;
        // 12345678901 fails the field check.
        String number = "139" + (10000000 + new Random().nextInt(89999999));
        startGame();
        click("btn_phone_register_layout_top");
        assertEquals(View.VISIBLE, shown("lin_phone_num_layout"));
        type("et_phone_num_name", "12345678901");
        // The get-code link only shows once the number passes the check.
        assertEquals(View.GONE, shown("tv_login_get_code"));
        click("btn_phone_num_login_in");
        assertEquals("手机号输入有误", toast());
        type("et_phone_num_name", number);
        assertEquals(View.VISIBLE, shown("tv_login_get_code"));
        click("btn_phone_num_login_in");
        assertEquals("手机号或验证码为空", toast());

        click("tv_login_get_code");
        // The countdown starts at 60 and drops by one each second; after 65 more seconds it has
        // ended and the label is reset.
        waitFor(() -> "重新获取(60)".equals(text("tv_login_get_code")));
        idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59)", text("tv_login_get_code"));
        idleFor(Duration.ofSeconds(65));
        assertEquals("获取验证码", text("tv_login_get_code"));

        TurboAgent.RECORDED.clear();
        // lastSmsCode returns the code the local server sent to this number.
        type("et_phone_num_password", server.lastSmsCode(number));
        click("btn_phone_num_login_in");
        awaitAction(3);
        assertFalse(windowOpen());
        assertEquals(number, saved().get(0).getUser_name());
        // A phone-code login on a new number is reported as a register.
        assertTrue(TurboAgent.RECORDED.contains("onRegister()"));
    }

    @Test
    public void pickingASavedAccountLogsInWithItsToken() {
        startGame();
        String[] account = register();
        Game602Sdk.getIntence().login(false);
        actions.clear();
        type("et_pass_login_name", "");
        type("et_pass_login_password", "");
        click("iv_pass_show_account");
        assertEquals(View.VISIBLE, shown("lin_show_account"));
        ListView list = view("lv_passworld");
        // Picking a row fills both fields from that account and hides the list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals(account[0], edit("et_pass_login_name").getText().toString());
        // The user_id is no password: PASSWORD_LOGIN_URL would refuse it, FAST_LOGIN_URL takes the token.
        assertEquals(account[2], edit("et_pass_login_password").getText().toString());
        assertEquals(View.GONE, shown("lin_show_account"));
        click("btn_password_login_in");
        awaitAction(3);
        assertFalse(windowOpen());
    }

    @Test
    public void deletingSavedAccountsShowsTheNextOneThenClearsTheFields() {
        startGame();
        String[] first = register();
        Game602Sdk.getIntence().login(false);
        click("btn_reg_password_layout_top");
        String[] second = register();
        Game602Sdk.getIntence().login(false);
        assertEquals(second[0], edit("et_pass_login_name").getText().toString());
        click("iv_pass_show_account");
        ListView list = view("lv_passworld");
        // Rows are newest first: the second account is the one in the field, and deleting row 0
        // leaves the first account.
        assertEquals(2, list.getChildCount());

        deleteFirstRow(list);
        assertEquals(1, saved().size());
        assertEquals(first[0], saved().get(0).getUser_name());
        assertEquals(1, list.getAdapter().getCount());
        // When the shown account is deleted, the next saved one fills both fields.
        assertEquals(first[0], edit("et_pass_login_name").getText().toString());
        assertEquals(first[2], edit("et_pass_login_password").getText().toString());

        // Deleting the last account empties both fields and hides the dropdown icon.
        deleteFirstRow(list);
        assertTrue(saved().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", edit("et_pass_login_name").getText().toString());
        assertEquals("", edit("et_pass_login_password").getText().toString());
        assertEquals(View.GONE, shown("iv_pass_show_account"));
    }

    @Test
    public void agreementPrivacyAndFindPasswordOpenTheirPages() {
        startGame();
        // Each row holds the view to click, the expected page title and the expected URL. The
        // register and phone panes each have their own agreement and privacy links.
        String[][] links = {{"tv_register_zcxy", "用户协议", UrlUtils.OPEN_DEAL},
                {"tv_phone_num_zcxy", "用户协议", UrlUtils.OPEN_DEAL},
                {"tv_register_yszc", "隐私政策", UrlUtils.OPEN_YSZC},
                {"tv_phone_num_yszc", "隐私政策", UrlUtils.OPEN_YSZC},
                {"tv_find_password", "找回密码", UrlUtils.OPEN_FIND_PASSWORD}};
        for (String[] link : links) {
            click(link[0]);
            assertEquals(link[1], text("tv_public_title"));
            WebView page = view("web_view");
            assertEquals(link[2], shadowOf(page).getLastLoadedUrl());
            // Back closes only the page; the login window stays under it.
            click("iv_public_back");
            assertNull(dialogWith("web_view"));
        }
        assertTrue(windowOpen());
    }

    @Test
    public void autoLoginOnTheNextRunNeedsNoWindowAndFallsBackToItOnATransportError() {
        startGame();
        String[] account = register();
        assertEquals("yes", SharedPreferencesUtils.getString(app, "autoLogin"));

        nextRun(null);
        // With no value written, the "yes" stored at register makes the next run log in by itself,
        // and action 3 is the last broadcast.
        awaitAction(3);
        assertFalse(windowOpen());
        assertEquals(account[2], Game602Sdk.getIntence().getUserInfor().getUser_id());
        assertEquals(Integer.valueOf(3), actions.get(actions.size() - 1));

        // The port is kept so the restarted server answers at the same address.
        int port = server.port();
        server.stop();
        try {
            nextRun(null);
            // With the server down, the auto login fails; the window opens with the saved name
            // filled in, and no action 3 is sent.
            waitFor(this::windowOpen);
            assertFalse(actions.contains(3));
            assertEquals(account[0], edit("et_pass_login_name").getText().toString());
        } finally {
            // Restarting in finally keeps the server available to later tests even when an
            // assertion above fails.
            server = StandInServer.start(port, settings());
        }
    }
}
