/*
 * Drives a full example game through helpers inherited from SdkTestBase (startGame,
 * registerNewAccount, click, waitFor, controller, server), then inspects the ad libraries'
 * RECORDED lists, where each call is kept as a string such as "init(...)" or
 * "logAction(TYPE,{json})". Those lists are static and outlive a single test, so clearRecords
 * empties them before each one and the register test empties them again midway. Manifest meta-data
 * is edited through Robolectric's package manager shadow before startGame, because the SDK reads
 * it during init. The crash test replaces the process-wide default exception handler and restores
 * it in finally.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/** Ad reports at start, register and page time, and the crash report; the GDT device id, the play-time key and the parts init starts. */
public class AdReportTest extends SdkTestBase {

    @Before
    public void clearRecords() {
        AppLog.RECORDED.clear();
        GameReportHelper.RECORDED.clear();
        TurboAgent.RECORDED.clear();
        GDTAction.RECORDED.clear();
    }

    /** The JSON of the first GDT event of that type. */
    private JSONObject gdt(String type) throws Exception {
        for (String line : GDTAction.RECORDED) {
            if (line.startsWith("logAction(" + type + ",")) {
                // The prefix "logAction(" is 10 characters and the comma one more, so the JSON
                // starts at type.length() + 11; for START_APP that is index 20, and the last
                // character, the closing parenthesis, is dropped.
                return new JSONObject(line.substring(type.length() + 11, line.length() - 1));
            }
        }
        throw new AssertionError("no " + type + " in " + GDTAction.RECORDED);
    }

    @Test
    public void initStartsTheThreeAdSdks() throws Exception {
        startGame();
        assertTrue(GDTAction.RECORDED.contains("init(ExampleGameActivity,1110001,example-gdt-key)"));
        String deviceId = CommonUtils.getDeviceId(game);
        assertFalse(deviceId.isEmpty());
        // The GDT start event must carry the same id getDeviceId computes, whichever of its two
        // sources applied.
        assertEquals(deviceId, gdt("START_APP").getString("deviceId"));
        assertTrue(TurboAgent.RECORDED.toString(), TurboAgent.RECORDED.contains("init(56001,shouyoufl,example_ks,true)"));
        assertTrue(AppLog.RECORDED.toString(),
                AppLog.RECORDED.contains("init(ExampleGameActivity,164001,shouyoufl,0,true,true,true)"));
        // The ids returned by AppLog are copied into the shared Statistic during init.
        assertEquals("stub-did", ToolsBeanUtils.getIntence().getStatistic().getTtDid());
        assertEquals("stub-iid", ToolsBeanUtils.getIntence().getStatistic().getTtIid());
        assertEquals("stub-ssid", ToolsBeanUtils.getIntence().getStatistic().getTtSSid());
    }

    @Test
    public void kuaishouDebugFollowsItsTestFlag() {
        // Changed before startGame because the flag is read during init; "false" makes
        // getKuaishouIsTest false, the last init argument.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("KUAISHOU_IS_TEST", "false");
        startGame();
        assertTrue(TurboAgent.RECORDED.toString(), TurboAgent.RECORDED.contains("init(56001,shouyoufl,example_ks,false)"));
    }

    @Test
    public void registerAndNewPhoneAccountAreReported() throws Exception {
        registerNewAccount();
        String userId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        assertRegisterReported(userId);

        // Cleared so the second check sees only the phone login's reports.
        clearRecords();
        Game602Sdk.getIntence().loginOut();
        actions.clear();
        click("btn_phone_password_layout_top");
        // 10000000 plus a value below 89999999 stays within 10000000..99999998, always eight
        // digits, so the number has 11 digits, passes the 1[3-9] rule and differs per run, letting
        // the login create a new account.
        String mobile = "139" + (10000000 + (int) (Math.random() * 89999999));
        phoneCodeLogin(mobile);
        assertRegisterReported(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
    }

    private void assertRegisterReported(String userId) throws Exception {
        assertEquals(List.of("onEventRegister(mobile,true)"), GameReportHelper.RECORDED);
        assertTrue(AppLog.RECORDED.contains("setUserUniqueID(" + userId + ")"));
        assertEquals(userId, gdt("REGISTER").getString("accountId"));
        assertTrue(TurboAgent.RECORDED.toString(), TurboAgent.RECORDED.contains("onRegister()"));
    }

    @Test
    public void pauseAndResumeReportPageTime() {
        startGame();
        TurboAgent.RECORDED.clear();
        controller.pause();
        controller.resume();
        assertEquals(List.of("onPagePause(ExampleGameActivity)", "onPageResume(ExampleGameActivity)"),
                TurboAgent.RECORDED);
    }

    @Test
    public void crashHandlerIsInstalledAndPostsTheReport() throws Exception {
        // Kept so the finally block can put back the handler that startGame replaced.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            startGame();
            assertSame(CrashHandler.getInstence(), Thread.getDefaultUncaughtExceptionHandler());
            assertEquals("Example Game", appNameAtCrash());
            // A host whose label is a literal string has no label resource.
            ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
            info.labelRes = 0;
            info.nonLocalizedLabel = "Literal Game";
            // The same installed handler is asked again after the change, so the name is read at
            // crash time, not fixed at init.
            assertEquals("Literal Game", appNameAtCrash());
            Method save = CrashHandler.class.getDeclaredMethod("saveErrorMessages", Throwable.class);
            save.setAccessible(true);
            // Called directly with a two-level cause chain so the trace check below can find both
            // messages.
            save.invoke(CrashHandler.getInstence(), new IllegalStateException("boom", new RuntimeException("root")));
            // Posting is asynchronous, so the test polls the server until a report arrives.
            waitFor(() -> !server.crashReports().isEmpty());
            Map<String, String> report = server.crashReports().get(0);
            assertEquals("crash", report.get("logType"));
            JSONObject data = new JSONObject(report.get("logData"));
            String trace = data.getString("错误信息");
            assertTrue(trace, trace.contains("IllegalStateException: boom") && trace.contains("RuntimeException: root"));
            assertEquals("20.1.1", data.getString("sdkVersion"));
            assertEquals("game602_new", data.getString("sdkName"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * uncaughtException gets past the game's name, then stops under Robolectric: its instrumentation
     * gives android.os.Build a public instance field (__robo_data__), so collectErrorMessages'
     * Build.class.getFields() loop throws. The report step it then runs (which does not end the
     * process) is called directly by the test.
     */
    private Object appNameAtCrash() throws Exception {
        try {
            CrashHandler.getInstence().uncaughtException(Thread.currentThread(), new IllegalStateException());
            throw new AssertionError("the Build field loop was expected to stop the handler");
        } catch (NullPointerException hostLimit) {
            // The private mMessage map already holds appName at the point the handler stopped.
            Field message = CrashHandler.class.getDeclaredField("mMessage");
            message.setAccessible(true);
            return ((Map<?, ?>) message.get(CrashHandler.getInstence())).get("appName");
        }
    }

    @Test
    public void giftPageLeavesThePlayTimeAlone() throws Exception {
        registerNewAccount();
        String userId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        // The real-name play timer saves its count every 10 s (wall clock).
        RealNameTimeHandler.getIntence().initTimer();
        // Polls every 100 ms for up to 20 s, two save periods, until the first save appears.
        long end = System.currentTimeMillis() + 20000;
        while (SharedPreferencesUtils.getInt(game, "play_time_" + userId) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // The timer is stopped so the play-time value cannot change before the final comparison.
        RealNameTimeHandler.getIntence().destoryHandler();
        int saved = SharedPreferencesUtils.getInt(game, "play_time_" + userId);
        assertTrue("saved play time " + saved, saved >= 10);

        tapBall();
        // The gift entry appears in a dialog only after the ball is tapped, so the test waits for
        // it before clicking.
        waitFor(() -> dialogWith("iv_dia_flow_massage_lb") != null);
        click("iv_dia_flow_massage_lb");
        assertNotNull(dialogWith("web_view"));
        // The gift page stores 1 under the bare user id, a key separate from play_time_ plus the
        // id.
        assertEquals(1, SharedPreferencesUtils.getInt(game, userId));
        assertEquals(saved, SharedPreferencesUtils.getInt(game, "play_time_" + userId));
    }
}
