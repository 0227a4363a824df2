/*
 * Checks what the SDK's init exchange with the local server does when the example game activity
 * starts. It covers the broadcast actions sent, the values stored in shared preferences and in
 * static fields, and the device token. Most tests start the game through SdkTestBase. The test
 * without an app id edits the manifest meta-data first and builds the activity by hand.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.a602.game602sdk.example.ExampleGameActivity;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitTest extends SdkTestBase {

    /** A float location other than the default 1, so the test sees the init reply's own value. */
    @Override
    protected Map<String, String> settings() {
        Map<String, String> s = new HashMap<>();
        s.put("floatLocation", "5");
        return s;
    }

    @Test
    public void initSendsAction1AndOpensTheLoginWindow() {
        String name = registerNewAccount();
        assertTrue(name.startsWith("g"));
        // Action 1 is the first broadcast, ahead of those the register flow sends.
        assertEquals(Integer.valueOf(1), actions.get(0));
    }

    @Test
    public void initWithoutTheGameAppIdSendsAction2Only() {
        // Removing GAME602_APP_ID from the manifest meta-data before the activity is built makes
        // getGameAppID return an empty string.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("GAME602_APP_ID");
        assertEquals("", CommonUtils.getGameAppID(app));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The activity is built by hand here, so the receiver is registered on the SDK's broadcast
        // name in the same way, to collect its actions.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getIntExtra("action", 0));
            }
        }, new IntentFilter(ToolsBeanUtils.getIntence().getCastName()));
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        idleFor(Duration.ofSeconds(2));
        awaitAction(2);
        // Action 2 must be the only broadcast; no action 1 may follow it.
        assertEquals(List.of(2), actions);
    }

    @Test
    public void theInitReplySetsIsFirstTo0() {
        assertEquals("", SharedPreferencesUtils.getString(app, "is_first"));
        startGame();
        waitFor(() -> "0".equals(SharedPreferencesUtils.getString(app, "is_first")));
    }

    @Test
    public void theInitReplySetsTheFloatLocation() {
        // Resetting the static to 0 means that reaching 5 can only come from the init reply.
        CommonUtils.FLOAT_VIEW_LOCATION = 0;
        startGame();
        waitFor(() -> CommonUtils.FLOAT_VIEW_LOCATION == 5);
    }

    @Test
    public void initStoresTheDeviceToken() {
        startGame();
        String token = SharedPreferencesUtils.getString(app, "deviceToken");
        // The token must be 32 uppercase hex digits, and the same value must be in preferences and
        // in the statistic bean.
        assertTrue(token, token.matches("[0-9A-F]{32}"));
        assertEquals(token, ToolsBeanUtils.getIntence().getStatistic().getDeviceToken());
    }
}
