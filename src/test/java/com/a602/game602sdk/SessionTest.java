/*
 * Exercises the SDK's session calls on the example game: logging out, switching account, the exit
 * dialog, how the game's lifecycle shows and hides the float ball, and the toasts that refuse
 * calls made before login or before init. Each test signs in through the base class, calls the
 * Game602Sdk singleton, idles the main looper, then checks the float ball window, the open dialogs
 * and the broadcast action numbers recorded in actions.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.example.ExampleGameActivity;
import com.a602.game602sdk.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Log out, switch account, exit, lifecycle forwarding, and the init/login gates. */
public class SessionTest extends SdkTestBase {
    private final Game602Sdk sdk = Game602Sdk.getIntence();

    private void loginWithBall() {
        registerNewAccount();
        waitFor(() -> ball() != null);
    }

    /**
     * actions keeps every broadcast in order of arrival, so a test can expect the same action more
     * than once.
     */
    private int count(int action) {
        return Collections.frequency(actions, action);
    }

    /** Each call shows the toast named by res. */
    private void assertToasts(String res, Runnable... calls) {
        // The expected text is read from the string resource rather than written as a literal.
        String text = CommonUtils.getStringId(app, res);
        for (Runnable call : calls) {
            // Resetting before each call keeps a toast left by an earlier call from satisfying the
            // check.
            ShadowToast.reset();
            call.run();
            idle();
            assertEquals(text, toast());
        }
    }

    @Test
    public void loginOutHidesTheBallSendsAction5AndOpensTheLoginWindow() {
        loginWithBall();
        sdk.loginOut();
        idle();
        assertNull(ball());
        awaitAction(5);
        assertNotNull(dialogWith("btn_password_login_in"));
    }

    @Test
    public void switchAccountAndLoginWhileLoggedInSendAction13() {
        loginWithBall();
        // login(false) while already logged in acts as a switch, sending 13 and hiding the ball.
        sdk.login(false);
        idle();
        awaitAction(13);
        assertNull(ball());
        assertNotNull(dialogWith("btn_password_login_in"));
        click("btn_password_login_in"); // the saved account, by token
        // Two action 3 broadcasts are expected: one from registering and one from logging in again
        // with the saved token.
        waitFor(() -> count(3) == 2 && ball() != null);

        sdk.SwichLogin();
        idle();
        waitFor(() -> count(13) == 2);
        assertNull(ball());
        assertNotNull(dialogWith("btn_password_login_in"));
        // Neither switch path sends the log-out action 5.
        assertEquals(0, count(5));
    }

    @Test
    public void exitDialogContinuesOpensTheAdOrFinishes() {
        loginWithBall();
        // Four rounds cover the dialog's ways out: the cancel button, the back key, the ad image,
        // then confirm.
        sdk.exit();
        waitFor(() -> dialogWith("iv_exit_pic") != null);
        assertNull(ball());
        assertNotNull(((ImageView) view("iv_exit_pic")).getDrawable());
        click("btn_exit_cancel");
        awaitAction(9);
        assertNotNull(ball());
        assertNull(dialogWith("iv_exit_pic"));

        sdk.exit(); // the back key cancels as 继续游戏 does
        waitFor(() -> dialogWith("iv_exit_pic") != null);
        dialogWith("iv_exit_pic").onBackPressed();
        idle();
        assertEquals(2, count(9));
        assertNotNull(ball());

        sdk.exit();
        waitFor(() -> dialogWith("iv_exit_pic") != null);
        click("iv_exit_pic");
        // Tapping the ad opens a view intent for the exit ad page on the server and closes the
        // dialog without ending the game.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "page/exit_ad", browser.getDataString());
        assertNull(dialogWith("iv_exit_pic"));
        assertNotNull(ball());

        sdk.exit();
        waitFor(() -> dialogWith("iv_exit_pic") != null);
        click("btn_exit_dia");
        awaitAction(7);
        // Confirm sends action 7 and finishes the activity, still without a log-out broadcast.
        assertTrue(game.isFinishing());
        assertNull(dialogWith("iv_exit_pic"));
        assertFalse(actions.contains(5));
    }

    @Test
    public void lifecycleHidesAndShowsTheBallAndOnRestartPromptsForRealName() {
        loginWithBall();
        // The ball is hidden on pause, shown again on resume and hidden on stop.
        controller.pause();
        assertNull(ball());
        controller.resume();
        assertNotNull(ball());
        controller.pause();
        sdk.showFloatView(); // shown again while paused, as 继续游戏 does
        assertNotNull(ball());
        controller.stop();
        assertNull(ball());
        // Coming back from stop asks for real-name details, in a dialog whose back button is
        // visible.
        controller.restart().resume();
        waitFor(() -> dialogWith("edt_user_real_name_id") != null);
        assertEquals(View.VISIBLE,
                dialogWith("edt_user_real_name_id").findViewById(id("iv_public_back")).getVisibility());

        Configuration land = new Configuration(game.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        // The same instance after the change shows the game was not rebuilt, so the SDK's state
        // carries on.
        assertSame("a rotation keeps the game", game, controller.get());
        sdk.loginOut(); // init and login stay
        awaitAction(5);
    }

    @Test
    public void gatesBeforeLoginAndBeforeInitAfterOnDestroy() {
        startGame(); // initialised, login window open, nobody logged in
        // Both refuse with the not-logged-in toast; log out and switch below do nothing at all,
        // not even broadcast.
        assertToasts("w668_qxdl", () -> sdk.pay(order()), () -> sdk.upRoleInfor(new RoleInfo()));
        sdk.loginOut();
        sdk.SwichLogin();
        idle();
        assertFalse(actions.contains(5) || actions.contains(13));
        assertTrue(server.roles().isEmpty());

        // onDestroy clears init; a new game's SDK is not initialised until 2 s after initSdk
        closeScreens(); // the screens go, then the game's onDestroy
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        // Without idling for two seconds the new game's init has not run, so each call refuses
        // with the not-initialised toast and opens no window.
        assertToasts("w668_qxcsh", () -> sdk.login(false), sdk::SwichLogin, sdk::loginOut, sdk::exit,
                () -> sdk.pay(order()));
        assertNull(dialogWith("btn_password_login_in"));
        assertNull(dialogWith("iv_exit_pic"));
    }
}
