/*
 * Decides when the SDK prompts the player for real-name verification, and tracks each user's play
 * time toward that prompt. The loginSucess, ninetyAfter and payNow methods each post a message to
 * a main-thread Handler. That Handler sets Game602Sdk's must-verify flag and then calls
 * callRealNameVertify. ninetyAfter reads the seconds already played, saved in SharedPreferences
 * under "play_time_" plus the user id. Between 08:00 and 22:00 it delays the mandatory prompt by the remaining
 * allowance, while a one-second Timer keeps counting and saves the total every ten seconds.
 * setRealName(true) clears pending messages and stops the timer.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.PayWebViewDialog;
import com.a602.game602sdk.bean.UserInfor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RealNameTimeHandler {
    /**
     * Allowances in milliseconds: 10,800,000 on Saturday and Sunday and 5,400,000 on other days;
     * ninetyAfter subtracts the saved play time from these.
     */
    private static final int weekTime = 60 * 60 * 3 * 1000;//周末三个小时，三个小时后必须进行实名认证
    private static final int someTime = 60 * 90 * 1000;//平时1.5个小时  1.5个小时后必须进行实名认证
    /**
     * Delay of 60,000 ms between loginSucess and its non-mandatory prompt.
     */
    private static final int loginSucessTime = 1 * 60 * 1000;//登录成功后1分钟进行实名认证
    /**
     * Set by loginSucess and used as the SharedPreferences context and the pay dialog's activity,
     * so those paths depend on loginSucess having run first.
     */
    private Activity activity;
    private static RealNameTimeHandler realNameTimeHandler;
    private static final int loginSucess = 1;
    private static final int ninetyAfter = 2;
    private static final int payNow = 3;
    private boolean isRealName = false;//当前是否已经实名认证
    //1.登录成功---一分钟后进行验证 2.90分钟或者180分钟后可以进行验证 3.支付前进行验证
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds of play counted for the current user; seeded from the saved value in ninetyAfter and
     * incremented on the Timer thread.
     */
    private int timeNum = 0;

    private RealNameTimeHandler() {

    }

    /**
     * Lazily created singleton with double-checked locking; the other methods reach shared state
     * through this one instance via getIntence().
     */
    public static RealNameTimeHandler getIntence() {
        if (realNameTimeHandler == null) {
            synchronized (RealNameTimeHandler.class) {
                if (realNameTimeHandler == null) {
                    realNameTimeHandler = new RealNameTimeHandler();
                }
            }
        }
        return realNameTimeHandler;
    }

    public boolean isRealName() {
        return isRealName;
    }

    /**
     * Passing true also cancels every pending prompt and the play timer, so no later prompt fires
     * for a verified user; false only clears the flag.
     */
    public void setRealName(boolean realName) {
        isRealName = realName;
        if (realName) {
            getIntence().destoryHandler();
        }
    }

    /**
     * Bound to the main looper so callRealNameVertify runs on the UI thread whichever thread
     * posted. loginSucess and payNow lead to a non-mandatory prompt, ninetyAfter to a mandatory
     * one; unknown codes return before the call.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case loginSucess:
                    Game602Sdk.getIntence().setMustRealName(false);
                    break;
                case ninetyAfter:
                    Game602Sdk.getIntence().setMustRealName(true);
                    break;
                case payNow:
                    Game602Sdk.getIntence().setMustRealName(false);
                    break;
                default:
                    return;
            }
            Game602Sdk.getIntence().callRealNameVertify();
        }
    };

    //登录成功设置，1分钟后实名验证
    public synchronized void loginSucess(Activity activity) {
        this.activity = activity;
        // Nothing is scheduled once the user is verified, or when Game602Sdk reports real-name
        // checking as off.
        if (getIntence().isRealName() || !Game602Sdk.getIntence().isStartRealName()) {
            return;
        }
        Log.e("string", "loginSucessTiem: weekTime=" + weekTime + "---someTime=" + someTime + "----loginSucessTime=" + loginSucessTime);
        handler.sendEmptyMessageDelayed(loginSucess, loginSucessTime);
    }

    //180分钟或者90分钟后
    public synchronized void ninetyAfter() {
        if (getIntence().isRealName() || !Game602Sdk.getIntence().isStartRealName()) {
            return;
        }
        //1.90分钟或者180分钟后
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        Log.e("string", "ninetyAfter: ");
        // Stays 0 when there is no user or the user id is empty, which gives the full allowance.
        int time = 0;//已保存的游戏时长（秒）
        UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
        if (userInfor != null) {
            String userId = userInfor.getUser_id();
            if (!TextUtils.isEmpty(userId)) {
                time = SharedPreferencesUtils.getInt(getIntence().activity, "play_time_" + userId);
            }
        }
        // The hour and weekday come from the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        Date date = new Date(System.currentTimeMillis());
        Calendar cd = Calendar.getInstance();
        int today = cd.get(Calendar.DAY_OF_WEEK);
        String dateNow = simpleDateFormat.format(date);///现在几点
        Log.e("string", "ninetyAfter: date=" + dateNow);
        try {
            int hour = Integer.parseInt(dateNow);
            // Example: a weekday at 15:00 with 3,600 seconds saved gives 5,400,000 − 3,600,000 =
            // 1,800,000 ms, so the mandatory prompt fires 30 minutes later.
            if (hour >= 8 && hour < 22) {//时间段在8到22之间
                int delayTime = 0;
                if (today == Calendar.SUNDAY || today == Calendar.SATURDAY) {//周末
                    delayTime = weekTime - time * 1000;
                } else {//其他的时间
                    delayTime = someTime - time * 1000;
                }

                // Once saved time exceeds the allowance the difference is negative; clamping it to
                // 0 makes the prompt fire at once.
                if (delayTime < 0) {
                    delayTime = 0;
                }
                Log.e("string", "ninetyAfter: date=" + dateNow);
                Log.e("string", "ninetyAfter: time=" + delayTime);
                handler.sendEmptyMessageDelayed(ninetyAfter, delayTime);
                // A timer starts only when time is left and none is running, so repeated calls do
                // not stack counters; destoryHandler resets timer to null so a later call can
                // start one again.
                if (delayTime != 0 && null == timer) {//在时间段内，开始计时
                    timeNum = time;
                    getIntence().initTimer();
                }
            } else {
                // Outside 08:00–22:00 the mandatory prompt is posted with no delay and no timer
                // starts.
                handler.sendEmptyMessageDelayed(ninetyAfter, 0);
            }
        } catch (Exception e) {
            Log.e("string", "ninetyAfter: e" + e);
            // A failed hour parse is handled like the closed window: an immediate mandatory
            // prompt.
            handler.sendEmptyMessageDelayed(ninetyAfter, 0);
        }
    }

    //支付前开始验证-
    public synchronized void payNow(HashMap<String, String> orderMap) {
        // For a verified user, or when checking is off, the order is reported and the pay dialog
        // opens; otherwise only a non-mandatory prompt is posted and nothing is reported here.
        if (getIntence().isRealName() || !Game602Sdk.getIntence().isStartRealName()) {
            TouTiaoSdk.getTouTiaoSdk().payOrderSuccessTrack(orderMap);//上报头条支付
            GdtActionUtils.getIntence().gdtCreateOrder(orderMap);//广点通下单
            KuaiShouSdk.getKuaiShouSdk().payOrderSuccessTrack(orderMap);//上报快手的支付成功监控
            PayWebViewDialog.getIntence(activity, orderMap).showDia();
            return;
        }
        Log.e("string", "payNow: ");
        handler.sendEmptyMessageDelayed(payNow, 0);
    }

    public void initTimer() {
        if (getIntence().isRealName() || !Game602Sdk.getIntence().isStartRealName()) {
            return;
        }
        Log.e("string", "initTimer: ");
        // Ticks run on the Timer's own background thread: first after one second, then every
        // second.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timeNum++;
                Log.e("string", "initTimer: timeNum=" + timeNum);
                // Saving on every tenth tick leaves up to nine counted seconds unsaved; for
                // example, 1,810 is stored but 1,811–1,819 are not until 1,820.
                if (timeNum % 10 == 0) {
                    saveTime();
                }
            }
        };
        if (null != timer) {
            timer.scheduleAtFixedRate(timerTask, 1000, 1000);
        }
    }

    private void saveTime() {
        UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
        if (userInfor != null) {
            String userId = userInfor.getUser_id();
            if (!TextUtils.isEmpty(userId)) {
                Log.e("string", "saveTime: timeNum=" + timeNum);
                SharedPreferencesUtils.setInt(getIntence().activity, "play_time_" + userId, timeNum);
            }
        }
    }

    /**
     * Removes every queued message, including those from loginSucess and payNow, and nulls the
     * timer fields so ninetyAfter's null check can start a fresh timer.
     */
    public void destoryHandler() {
        Log.e("string", "destoryHandler: ");
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);
        }
        if (null != timer) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }
}
