/*
 * Checks the real-name flow: the check call, the dialog's local validation and server
 * verification, the notice beside it, and the prompts scheduled by time. Scheduled prompts run
 * through RealNameTimeHandler on Robolectric's idle clock. setLocalClock moves the JVM default
 * time zone so the local weekday and hour read as each test needs. Switches are reset before each
 * test, and the handler and time zone are restored after it, because the SDK and the handler are
 * singletons and the zone is process-wide. Action 15 is reported on verification and action 16 on
 * leaving the dialog unverified.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The real-name check, the real-name dialog, its notice and the timed prompts. */
public class RealNameTest extends SdkTestBase {

    /**
     * Captured when the test instance is created, so stopTimers can undo setLocalClock.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void resetSwitches() {
        // Clears any mandatory flag left by a previous test, so prompts start as the optional kind
        // that shows a back button.
        Game602Sdk.getIntence().setMustRealName(false);
        Game602Sdk.getIntence().setStartRealName(true);
    }

    @After
    public void stopTimers() {
        RealNameTimeHandler.getIntence().destoryHandler();
        TimeZone.setDefault(zone);
    }

    @Test
    public void unverifiedCheckHidesTheBallAndOpensTheDialogUnderItsNotice() {
        registerNewAccount();
        waitFor(() -> ball() != null);
        Game602Sdk.getIntence().callRealNameVertify();
        waitFor(() -> dialogWith("submit") != null);
        assertNull(ball());
        assertEquals("实名认证", text("tv_public_title"));
        Dialog notice = dialogWith("ral_dia_notice_colose");
        assertNotNull(notice);
        // The notice is the latest dialog shown, so it sits on top of the real-name dialog.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void submitChecksLocallyThenVerifiesWithAction15AndStopsThePrompts() {
        registerNewAccount();
        openPrompt();
        // The local checks run in this order: empty name, then the ID check digit, then a
        // Latin-letter name, which gets the same toast as an empty one. Only input that passes all
        // three reaches the server.
        click("submit");
        awaitToast("请输入真实姓名");
        type("edit_user_real_name", "张三");
        type("edt_user_real_name_id", "110105194912310021"); // wrong check digit
        click("submit");
        awaitToast("请输入正确的身份证号码");
        type("edit_user_real_name", "Tom");
        type("edt_user_real_name_id", "11010519491231002X");
        click("submit");
        awaitToast("请输入真实姓名");
        type("edit_user_real_name", "张三");
        click("submit");
        awaitToast("认证成功");
        awaitAction(15);
        assertNull(dialogWith("submit"));
        // the 60 s login prompt is cancelled: firing it would report action 15 again
        actions.clear();
        idleFor(Duration.ofSeconds(61));
        assertNoPrompt();
        assertTrue(actions.isEmpty());
        // verified account (fcm 0): action 15 and no dialog
        Game602Sdk.getIntence().callRealNameVertify();
        awaitAction(15);
        assertNull(dialogWith("submit"));
    }

    @Test
    public void leavingWithoutVerifyingSendsAction16AndSchedulesAMandatoryPrompt() {
        registerNewAccount();
        // 15:30 on a Wednesday is daytime, so leaving schedules a delayed mandatory prompt.
        setLocalClock(Calendar.WEDNESDAY, 15); // by night the mandatory prompt comes at once
        openPrompt();
        View back = view("iv_public_back");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        idle();
        awaitAction(16);
        assertNull(dialogWith("submit"));
        idleFor(Duration.ofMinutes(181)); // at most the weekend allowance
        waitFor(() -> dialogWith("submit") != null);
        // The mandatory prompt hides its back button, so it cannot be left.
        assertEquals(View.GONE, view("iv_public_back").getVisibility());
    }

    @Test
    public void promptsComeAMinuteAfterLoginAndOnRestartUnlessSwitchedOff() {
        registerNewAccount();
        // 59 seconds is just short of the one-minute prompt, and the next 2 seconds go just past
        // it.
        idleFor(Duration.ofSeconds(59));
        assertNoPrompt();
        idleFor(Duration.ofSeconds(2));
        waitFor(() -> dialogWith("submit") != null);
        assertEquals(View.VISIBLE, view("iv_public_back").getVisibility());
        dismissAll();
        // With the switch off, a restart brings no prompt; switched back on, the next restart
        // brings one.
        Game602Sdk.getIntence().setStartRealName(false);
        restartGame();
        assertNoPrompt();
        Game602Sdk.getIntence().setStartRealName(true);
        restartGame();
        waitFor(() -> dialogWith("submit") != null);
        assertEquals(View.VISIBLE, view("iv_public_back").getVisibility());
    }

    @Test
    public void questionMarkOpensTheNoticeAndClosingItShowsTheBall() {
        registerNewAccount();
        waitFor(() -> ball() != null);
        openPrompt();
        assertEquals(1, noticesShowing());
        // The question mark opens a second notice on top of the first. Closing it leaves one
        // notice and brings the ball back.
        click("tv_public_title_wh");
        assertEquals(2, noticesShowing());
        click("ral_dia_notice_colose");
        assertEquals(1, noticesShowing());
        assertNotNull(ball());
    }

    /** Mandatory prompt: the day's allowance less the saved play time by day, at once at night. */
    @Test
    public void mandatoryPromptDelayFollowsWeekdayWeekendAndNight() {
        registerNewAccount();
        // Weekday: the 5,400,000 ms allowance less 4,800 s played is 600,000 ms, ten minutes.
        // Saturday: 10,800,000 less 4,800,000 is 6,000,000 ms, 100 minutes. At 23:30 and 07:30 the
        // delay is zero.
        assertMandatoryPromptAfter(Calendar.WEDNESDAY, 15, 5_400_000 - 4_800_000);
        assertMandatoryPromptAfter(Calendar.SATURDAY, 15, 10_800_000 - 4_800_000);
        assertMandatoryPromptAfter(Calendar.WEDNESDAY, 23, 0);
        assertMandatoryPromptAfter(Calendar.SUNDAY, 7, 0);
    }

    /** Sets the local clock to day/hour:30 through the default time zone. */
    private void setLocalClock(int day, int hour) {
        // Builds a UTC calendar for now with its weekday, hour and minute replaced. Its distance
        // from now becomes the zone's offset, so local time now reads day hour:30, with the
        // seconds left unchanged.
        long now = System.currentTimeMillis();
        Calendar wall = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        wall.setTimeInMillis(now);
        // Calendar moves to the given weekday within the current week, so the offset can be
        // several days. At most that is about 604,800,000 ms, which still fits the int cast.
        wall.set(Calendar.DAY_OF_WEEK, day);
        wall.set(Calendar.HOUR_OF_DAY, hour);
        wall.set(Calendar.MINUTE, 30);
        TimeZone.setDefault(new SimpleTimeZone((int) (wall.getTimeInMillis() - now), "test"));
    }

    /** At day/hour:30 local with 4,800 s played, the mandatory prompt comes after the delay. */
    private void assertMandatoryPromptAfter(int day, int hour, long delay) {
        RealNameTimeHandler.getIntence().destoryHandler();
        Game602Sdk.getIntence().setMustRealName(false);
        // Play time is stored per user id in seconds, the 4,800 s of this helper's doc.
        SharedPreferencesUtils.setInt(game, "play_time_" + Game602Sdk.getIntence().getUserInfor().getUser_id(), 4800);
        setLocalClock(day, hour);
        RealNameTimeHandler.getIntence().ninetyAfter();
        if (delay > 0) {
            // For 600,000 ms this idles 599 s and expects no flag. The 2 s after that straddle the
            // due time, so the flag must then be set.
            idleFor(Duration.ofMillis(delay - 1000));
            assertFalse("fired before " + delay, Game602Sdk.getIntence().isMustRealName());
            idleFor(Duration.ofMillis(2000));
        } else {
            idle();
        }
        assertTrue("not fired after " + delay, Game602Sdk.getIntence().isMustRealName());
        waitFor(() -> dialogWith("submit") != null);
        assertEquals(View.GONE, view("iv_public_back").getVisibility());
        // Closes the prompt so the next call starts with no dialog open.
        dismissAll();
    }

    private void openPrompt() {
        Game602Sdk.getIntence().callRealNameVertify();
        waitFor(() -> dialogWith("submit") != null);
    }

    private void restartGame() {
        // Takes the activity to the background and back, which is when the restart prompt is due.
        controller.pause().stop().restart().resume();
        idle();
    }

    /** A prompt would need a server round trip: give it time to arrive. */
    private void assertNoPrompt() {
        // Thirty rounds of idling with 10 ms sleeps, about 300 ms in all, give a server reply time
        // to be handled before the check.
        for (int i = 0; i < 30; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertNull(dialogWith("submit"));
    }

    private long noticesShowing() {
        // Counts the showing dialogs that contain the notice's close button.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(id("ral_dia_notice_colose")) != null).count();
    }

    private void dismissAll() {
        // Iterates over a copy so that dismissing dialogs cannot disturb the loop over the
        // shown-dialog list.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        idle();
    }
}
