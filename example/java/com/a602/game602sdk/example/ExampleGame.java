/*
 * Starts the example game under Robolectric against the stand-in server from stubs/:
 *   mvn -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 * It grants the permissions as a player would, waits for the SDK, prints the actions the game
 * receives and the SDK screen that is open, and ends by itself.
 */
package com.a602.game602sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StandInServer;

/**
 * Robolectric simulates the Android framework on the JVM, so the activity, dialogs and main looper
 * below run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // Both host properties are set before the activity is built, so code run during onCreate
        // already sees this server's address.
        StandInServer server = StandInServer.start(0, null);
        System.setProperty("game602.host", server.baseUrl());
        System.setProperty("game602.wxhost", server.baseUrl());
        System.out.println("stand-in server on " + server.baseUrl());
        // With every asked-for permission granted, PermissionsManager.execute calls back true at
        // once and adds no fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.READ_PHONE_STATE);
        // setup() drives create, start and resume, so regest and initSdk have already run when
        // this returns.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Advances the simulated main-looper clock by two seconds, running the tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int registerPane = CommonUtils.getVId(game, "lin_register_layout");
        int name = CommonUtils.getVId(game, "et_register_name");
        View login = null;
        // At most 500 passes. Each drains the main looper, then sleeps 20 ms of real time so work
        // on other threads can finish, which makes about ten seconds of sleep in all.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // login keeps the decor view of the last showing dialog that holds the register
                // pane, and it is never reset to null.
                if (d.isShowing() && d.findViewById(registerPane) != null) {
                    login = d.getWindow().getDecorView();
                }
            }
            // Exits once the register pane is hidden or the account field has text; the view found
            // under name must be a CustomLinearlayout or the cast throws.
            if (login != null && (login.findViewById(registerPane).getVisibility() != View.VISIBLE
                    || ((CustomLinearlayout) login.findViewById(name)).getEditText().length() > 0)) {
                break;
            }
            Thread.sleep(20);
        }
        if (login == null) {
            System.out.println("no SDK screen is open");
        } else if (login.findViewById(registerPane).getVisibility() == View.VISIBLE) {
            EditText account = ((CustomLinearlayout) login.findViewById(name)).getEditText();
            System.out.println("SDK screen open: login window, register pane, new account " + account.getText());
        } else {
            System.out.println("SDK screen open: login window, password pane");
        }
        server.stop();
    }
}
