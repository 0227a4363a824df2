package com.a602.game602sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.example.ExampleGameActivity;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Drives the example game and the SDK's own screens as a player would, against the stand-in
 * server, which each test JVM starts once (UrlUtils reads its address once).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_PHONE_STATE};
    protected static StandInServer server;

    protected final List<Integer> actions = new CopyOnWriteArrayList<>();
    protected ActivityController<ExampleGameActivity> controller;
    protected ExampleGameActivity game;
    protected Application app;
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getIntExtra("action", 0));
        }
    };

    /** The stand-in's settings for this test class. */
    protected Map<String, String> settings() {
        return new HashMap<>();
    }

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = StandInServer.start(0, settings());
            System.setProperty("game602.host", server.baseUrl());
            System.setProperty("game602.wxhost", server.baseUrl());
        }
    }

    @After
    public void closeScreens() {
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    /** Starts the example game with its permissions granted; returns once action 1 has come. */
    protected void startGame() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder,
                new IntentFilter(ToolsBeanUtils.getIntence().getCastName()));
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitAction(1);
    }

    /** Starts the game and registers the random account the login window offers; returns its name. */
    protected String registerNewAccount() {
        startGame();
        EditText name = edit("et_register_name");
        waitFor(() -> name.length() > 0);
        String userName = name.getText().toString();
        click("btn_register_login_in");
        awaitAction(3);
        return userName;
    }

    /** Destroys the game with the SDK's screens open, as a rotation does; a new game logs in again. */
    protected void newGame() {
        controller.pause().stop().destroy();
        actions.clear();
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        idleFor(Duration.ofSeconds(2));
        awaitAction(3);
    }

    /** The activity of the newest showing dialog that holds the view. */
    protected Context host(String name) {
        return ((ContextWrapper) dialogWith(name).getContext()).getBaseContext();
    }

    /** Logs in from the open phone pane with the code the stand-in sends to the number. */
    protected void phoneCodeLogin(String number) {
        type("et_phone_num_name", number);
        click("tv_login_get_code");
        waitFor(() -> server.lastSmsCode(number) != null);
        type("et_phone_num_password", server.lastSmsCode(number));
        click("btn_phone_num_login_in");
        awaitAction(3);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Idles the main looper until the condition holds: replies arrive from worker threads. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time; actions " + actions + ", toast " + toast());
    }

    protected void awaitAction(int action) {
        waitFor(() -> actions.contains(action));
    }

    protected void awaitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected int id(String name) {
        return CommonUtils.getVId(app, name);
    }

    /** The showing dialog that holds the view, newest first, or null. */
    protected Dialog dialogWith(String name) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id(name)) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A view of a showing dialog, or of a window such as the float ball. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String name) {
        Dialog d = dialogWith(name);
        if (d != null) {
            return (T) d.findViewById(id(name));
        }
        for (View root : windows()) {
            View v = root.findViewById(id(name));
            if (v != null) {
                return (T) v;
            }
        }
        assertNotNull("no view " + name, null);
        return null;
    }

    /** The float ball's window, or null while it is hidden. */
    protected View ball() {
        for (View root : windows()) {
            if (root.findViewById(id("iv_show")) != null) {
                return root;
            }
        }
        return null;
    }

    /** Taps the ball once it has docked: it is disabled while it slides to its edge. */
    protected void tapBall() {
        waitFor(() -> ball() != null);
        idleFor(Duration.ofSeconds(5));
        View b = ball();
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** The game's order for pay(). */
    protected static HashMap<String, String> order() {
        HashMap<String, String> order = new HashMap<>();
        order.put("total_fee", "600");
        order.put("subject", "礼包");
        order.put("game_sn", "SN1");
        return order;
    }

    protected List<View> windows() {
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    protected EditText edit(String name) {
        View v = view(name);
        return v instanceof CustomLinearlayout ? ((CustomLinearlayout) v).getEditText() : (EditText) v;
    }

    protected void type(String name, String text) {
        edit(name).setText(text);
        idle();
    }

    protected String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    protected void click(String name) {
        view(name).performClick();
        idle();
    }
}
