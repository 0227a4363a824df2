/*
 * Singleton facade through which the game drives login, payment, role reporting, the floating
 * window and lifecycle events. Calls must run in order: regest stores the activity and registers
 * the game's local receiver, then initSdk creates a Statistic and requests permissions. The
 * permission callback fills in device and app data after a delay and sets init. Every later call
 * is gated on the shared init and login flags. Results return to the game as local broadcasts
 * carrying an int "action" extra, sent by setAction.
 */
package com.a602.game602sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.activity.SetRealNameDialog;
import com.a602.game602sdk.bean.GetUserInforBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.permission.PermissionsCallback;
import com.a602.game602sdk.permission.PermissionsManager;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.FileUtils;
import com.a602.game602sdk.utils.GdtActionUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.KuaiShouSdk;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.view.FloatWindow;
import com.a602.game602sdk.view.LoginView;
import com.a602.game602sdk.wxtool.WxUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description SDK接口
 */
public class Game602Sdk {
    /**
     * Lazily created instance returned by getIntence; every caller shares it and all of its
     * fields.
     */
    private static Game602Sdk game602Sdk;

    private Game602Sdk() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static final Game602Sdk getIntence() {
        if (game602Sdk == null) {
            synchronized (Game602Sdk.class) {
                if (game602Sdk == null) {
                    game602Sdk = new Game602Sdk();
                }
            }
        }
        return game602Sdk;
    }

    /**
     * Set only by regest. Almost every method passes it on or calls runOnUiThread on it, so regest
     * must run before any of them.
     */
    private Activity activity;
    /**
     * Same object stored in ToolsBeanUtils by initSdk; questPromissBack fills it and sends it with
     * the app-startup post.
     */
    private Statistic statistic;
    private Game602BrocastReceiver receiver;
    /**
     * Becomes true only when questPromissBack finds both app ID and app name; onDestroy clears it.
     * While false, most public calls return early, some after a toast.
     */
    private boolean init = false;
    /**
     * Set by setLoginState, e.g. after a successful auto-login. loginOut, SwichLogin and onDestroy
     * clear it, and so does each run of questPromissBack.
     */
    private boolean login = false;
    private boolean showNotice = false;//是否显示悬浮窗
    private boolean isSwich = true;//是否显示切换账号按钮
    /**
     * Read from the stored "autoLogin" preference during init. The preference is then overwritten
     * with "no", so a later init sees false unless something stores "yes" again.
     */
    private boolean isAutoLogin = false;
    private boolean mustRealName = false;//是否强制实名 只能重启游戏
    private boolean startRealName = true;//是否开启实名认证功能
    private FloatWindow floatWindow;
    private UserInfor userInfor;
    private GameOrientation gameOrientation;
    private String channel;
    /**
     * Requested in one batch by initSdk.
     */
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * The granted value is only logged, so the same path runs whether or not permissions were
     * granted. new Handler() binds to the calling thread's Looper, so this callback must arrive on
     * a thread that has one.
     */
    private PermissionsCallback permissionsCallback = new PermissionsCallback() {
        @Override
        public void onResult(boolean granted) {
            Log.e("stringg", "onResult: granted=" + granted);
            statistic.setDeviceToken(FileUtils.readMyOnlyDeviceId(activity));
            // questPromissBack runs 2000 ms after the callback, not immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    questPromissBack();
                }
            }, 2000);
            CommonUtils.getOadi(activity);
        }
    };

    /**
     * Completes initialisation once permissions have been answered. It fills statistic, sets init,
     * posts app startup and broadcasts action 1. If app ID or name is empty, it only broadcasts
     * action 2 and leaves init unchanged.
     */
    private void questPromissBack() {
        String gameAppID = CommonUtils.getGameAppID(activity);
        String gameAppName = CommonUtils.getGameAppName(activity);
        String promoteId = CommonUtils.getPromoteId(activity);
        if (!TextUtils.isEmpty(gameAppID) && !TextUtils.isEmpty(gameAppName)) {
            // Each init starts logged out, with the floating window hidden and not allowed to
            // show.
            setLoginState(false);
            setShowNotice(false);
            if (floatWindow != null)
                floatWindow.hintView();
            if (TextUtils.equals(SharedPreferencesUtils.getString(activity, "autoLogin"), "yes")) {
                isAutoLogin = true;
            } else {
                isAutoLogin = false;
            }
            SharedPreferencesUtils.setString(activity, "autoLogin", "no");
            NetServer.getIntence().init();
            CrashHandler.getInstence().init(activity);
            TouTiaoSdk.getTouTiaoSdk().initToutiao(activity);
            GdtActionUtils.getIntence().initGdtsdk(activity);
            // A missing channel falls back to the default string, so the parsing below always has
            // a value.
            channel = CommonUtils.getChannelByFile(activity);
            if (TextUtils.isEmpty(channel)) {
                channel = "shouyoufl";
            }
            statistic.setGameid(gameAppID);//传游戏appid
            statistic.setGameName(gameAppName);
            statistic.setPromote_id(promoteId);
            // Hard-coded to match getVersion; both must change together.
            statistic.setVersion("20.1.1");
            statistic.setPackage_name(CommonUtils.getPackageName(activity));
            statistic.setAndroidMac(CommonUtils.getWifiMACAddress(activity));
            statistic.setAndroidIMEI(CommonUtils.getIMEI(activity));
            statistic.setAndroidId(CommonUtils.getAndroidId(activity));
            statistic.setDpi(CommonUtils.getScreenDpi(activity));
            statistic.setResolution(CommonUtils.getScreenSize(activity));
            statistic.setTtDid(TouTiaoSdk.getTouTiaoSdk().getTouTiaoDid());
            statistic.setTtIid(TouTiaoSdk.getTouTiaoSdk().getTouTiaoIid());
            statistic.setTtSSid(TouTiaoSdk.getTouTiaoSdk().getTouTiaoSSid());
            String uid = "";
            String suid = "";
            if (!TextUtils.isEmpty(channel)) {
                // The channel is split on '#': "abc#def" gives uid "abc" and suid "def". "abc#"
                // gives uid "abc" and suid "", because split drops trailing empty parts. "abc"
                // with no '#' becomes uid alone.
                if (channel.contains("#")) {
                    String[] split = channel.split("#");
                    if (split.length > 1) {
                        uid = split[0];
                        suid = split[1];
                    } else {
                        uid = split[0];
                    }
                } else {
                    uid = channel;
                }
            }
            statistic.setSuid(suid);
            statistic.setUid(uid);
            // Set before the startup post and broadcast 1, so a receiver reacting to action 1 can
            // already call login.
            init = true;
            boolean allScreenDevice = CommonUtils.isAllScreenDevice(activity);
            statistic.setDeviceId(CommonUtils.getDeviceId(activity));
            GdtActionUtils.getIntence().gdtStartAPP();
            KuaiShouSdk.getKuaiShouSdk().initKuaiShou(activity);
            CommonUtils.coloseHandler = true;
            HttpUtils.postAppStartup(activity, statistic);
            setAction(1);
            Log.e("allScreenDevice", "allScreenDevice=" + allScreenDevice);
        } else {
            setAction(2);
        }
    }

    public void setShowSwich(boolean isSwich) {
        this.isSwich = isSwich;
    }

    public boolean isShowSwich() {
        return isSwich;
    }

    /**
     * Read by onRestart to decide whether to re-run real-name verification.
     */
    public void setStartRealName(boolean startRealName) {
        this.startRealName = startRealName;
    }

    public boolean isStartRealName() {
        return startRealName;
    }

    /**
     * Gates showFloatView; cleared on init and in SwichLogin, not in loginOut.
     */
    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    /**
     * 初始化SDK
     *
     * @param orientation
     */
    public void initSdk(GameOrientation orientation) {
        gameOrientation = orientation;
        CommonUtils.closeAndroidPDialog();
        ToolsBeanUtils.getIntence().setStatistic(new Statistic());
        statistic = ToolsBeanUtils.getIntence().getStatistic();
        PermissionsManager.getManager(activity).request(permissions).execute(permissionsCallback);
    }

    /**
     * 用户登录
     * auto true 自动登录  false 主动弹出登录
     *
     * @param auto
     */
    public void login(boolean auto) {
        Log.e("string", "login: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        if (login) {
            SwichLogin();
            return;
        }
        RealNameTimeHandler.getIntence().setRealName(false);
        RealNameTimeHandler.getIntence().destoryHandler();
        if (auto && isAutoLogin) {
            List<UserInforBean> tUserInforBeen = SqlLiteUtils.getIntence().queryAll(activity);
            // Only the first stored account is used. With no stored accounts, control falls
            // through to the login view.
            if (tUserInforBeen.size() >= 1) {
                UserInforBean userInforBean = tUserInforBeen.get(0);
                String password = userInforBean.getPassword();
                // A null password is sent as an empty string rather than omitted.
                if (TextUtils.isEmpty(password)) {
                    password = "";
                }
                Map<String, String> map = new HashMap<>();
                map.put("login_token", userInforBean.getUser_token());
                map.put("user_id", userInforBean.getUser_id());
                map.put("password", password);
                HttpUtils.postFastLogin(activity, map, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // what == 1 means success. Any other result falls back to the manual login
                        // view rather than reporting an error.
                        if (msg.what == 1) {
                            TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                            // login is set before broadcast 3, so receivers see a logged-in SDK.
                            // The notice fetch and the real-name checks follow.
                            setLoginState(true);
                            setAction(3);
                            HttpUtils.postNotice(activity);//登录成功后，获取游戏公告
                            RealNameTimeHandler.getIntence().loginSucess(activity);//登录成功.判断是否发送强制认证通知和启动循环认证器
                        } else {
                            LoginView.getIntence(activity).show();
                        }
                    }
                });
                return;
            }
        }
        LoginView.getIntence(activity).show();
    }

    /**
     * SDK反初始化。App退出时调用。
     */
    public void onDestroy() {
        init = false;
        login = false;
        Log.e("string", "onDestroy: ");
        ActivityManagerUtils.getAppManager().AppExit(activity);
        if (receiver != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        if (floatWindow != null) {
            floatWindow.hintView();
            floatWindow.destroy();
            floatWindow = null;
        }
        NetServer.getIntence().close(null);
    }

    /**
     * @param tConfiguration
     * @description 手机屏幕旋转监听并传回
     */
    public void onConfigurationChanged(Configuration tConfiguration) {
        Log.e("string", "onConfigurationChanged: ");
        if (floatWindow != null) {
            floatWindow.getScrenAndHeadSize();
        }
    }

    /**
     * @description 游戏开始
     */
    public void onStart() {
        Log.e("string", "onStart: ");
    }

    /**
     * @description 游戏停止
     */
    public void onStop() {
        Log.e("string", "onStop: ");
        if (floatWindow != null)
            floatWindow.hintView();
    }

    /**
     * 切换登录
     */
    public void SwichLogin() {
        Log.e("string", "SwichLogin: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        if (!login)
            return;
        setShowNotice(false);
        hintFloatView();
        RealNameTimeHandler.getIntence().setRealName(false);
        RealNameTimeHandler.getIntence().destoryHandler();
        login = false;
        setAction(13);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginView.getIntence(activity).show();
            }
        });
    }

    /**
     * @description 游戏内实名认证
     */
    public void callRealNameVertify() {
        Log.e("string", "callRealNameVertify: ");
        if (!init) {
            return;
        }
        if (!login)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String loginToken = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                HashMap<String, String> map = new HashMap<>();
                map.put("login_token", loginToken);
                HttpUtils.postUserInfor(activity, map, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        String fcm = "";
                        GetUserInforBean.DataBean bodyBean = (GetUserInforBean.DataBean) msg.obj;
                        fcm = bodyBean.getFcm();

                        if (TextUtils.equals("0", fcm)) {
                            setAction(15);
                            RealNameTimeHandler.getIntence().setRealName(true);//设置已经实名通过
                        } else {
                            hintFloatView();
                            SetRealNameDialog.getIntence(activity).showDia();
                            DialogUtils.showRzNotice(activity);
                        }
                    }
                });
            }
        });
    }

    /**
     * 角色信息上报
     *
     * @param roleInfo
     */
    public void upRoleInfor(RoleInfo roleInfo) {
        Log.e("string", "upRoleInfor: ");
        if (!init) {
            return;
        }
        if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxdl"));
            return;
        }
        ToolsBeanUtils.getIntence().setRoleInfo(roleInfo);
        HttpUtils.postRoleInfor(activity);
    }

    /**
     * 用户注销
     */
    public void loginOut() {
        Log.e("string", "loginOut: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        if (!login)
            return;
        setLoginState(false);
        hintFloatView();
        RealNameTimeHandler.getIntence().setRealName(false);
        RealNameTimeHandler.getIntence().destoryHandler();
        setAction(5);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginView.getIntence(activity).show();
            }
        });
    }

    /**
     * Requires only init, not login.
     */
    public void exit() {
        Log.e("string", "exit: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        HttpUtils.postAppExit(activity);
    }

    /**
     * 充值
     *
     * @param payInfor
     */
    public void pay(HashMap<String, String> payInfor) {
        Log.e("string", "pay: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxdl"));
            return;
        }
        RealNameTimeHandler.getIntence().payNow(payInfor);//充值，判断是否让拉起实名的框
    }

    /**
     * SDK生命周期
     */
    public void onRestart() {
        Log.e("string", "onRestart: ");
        if (!RealNameTimeHandler.getIntence().isRealName() && Game602Sdk.getIntence().isStartRealName()) {
            Game602Sdk.getIntence().setMustRealName(false);
            Game602Sdk.getIntence().callRealNameVertify();
        }
    }

    /**
     * showFloatView applies its own init, login and showNotice checks, so this is safe to call
     * before login.
     */
    public void onResume() {
        Log.e("string", "onResume: ");
        Game602Sdk.getIntence().showFloatView();
        KuaiShouSdk.getKuaiShouSdk().resume(activity);
    }

    public void onPause() {
        Log.e("string", "onPause: ");
        if (floatWindow != null)
            floatWindow.hintView();
        KuaiShouSdk.getKuaiShouSdk().pause(activity);
    }

    /**
     * SDK内部回掉
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("stringg", "onActivityResult: requestCode=" + requestCode + "  -----resultCode=" + resultCode);
    }

    /**
     * Requires init only; the result is handled outside this class.
     */
    public void wxLogin() {
        Log.e("string", "wxLogin: ");
        if (!init) {
            return;
        }
        WxUtil.getIntence().wxLogin();
    }

    /**
     * The window is built on the first allowed call, which shows both views and the icon. Later
     * calls only call showViews and leave the icon as it was.
     */
    public void showFloatView() {
        Log.e("string", "showFloatView: ");
        if (!init) {
            return;
        }
        if (!login)
            return;
        if (!showNotice)
            return;
        if (floatWindow == null) {
            floatWindow = new FloatWindow(activity);
            floatWindow.showViews();
            floatWindow.showIcon();
        } else {
            floatWindow.showViews();
        }
    }

    /**
     * Does nothing until showFloatView has created the window.
     */
    public void showFloatViewIcon() {
        Log.e("string", "showFloatViewIcon: ");
        if (!init) {
            return;
        }
        if (!login)
            return;
        if (floatWindow != null)
            floatWindow.showIcon();
    }

    public void hintFloatIcon() {
        Log.e("string", "hintFloatIcon: ");
        if (!init) {
            return;
        }
        if (!login)
            return;
        if (floatWindow != null)
            floatWindow.hintIcon();
    }

    /**
     * Checks only init, not login, so loginOut and SwichLogin can still hide the window after
     * clearing login.
     */
    public void hintFloatView() {
        Log.e("string", "hintFloatView: ");
        if (!init) {
            return;
        }
        if (floatWindow != null)
            floatWindow.hintView();
    }

    /**
     * 注册SDK广播
     */
    public void regest(Activity activity, Game602BrocastReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
        ActivityManagerUtils.getAppManager().addActivity(activity);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ToolsBeanUtils.getIntence().getCastName());
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        WxUtil.getIntence().inIntWx(activity);
    }

    public void setLoginState(boolean loginState) {
        login = loginState;
    }

    /**
     * All state changes reach the game here as in-process local broadcasts. The activity must
     * already be set, since it supplies the broadcast manager's context.
     */
    public void setAction(int action) {
        Intent intent = new Intent(ToolsBeanUtils.getIntence().getCastName());
        intent.putExtra("action", action);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void setUserInfor(UserInfor userInfor) {
        this.userInfor = userInfor;
    }

    public UserInfor getUserInfor() {
        return userInfor;
    }

    public String getVersion() {
        return "20.1.1";
    }

    /**
     * Falls back to AUTO and stores it, so later calls return AUTO without checking again.
     */
    public GameOrientation getOrientation() {
        if (gameOrientation == null) {
            gameOrientation = GameOrientation.AUTO;
        }
        return gameOrientation;
    }

    /**
     * Cleared by onRestart before verification is re-run.
     */
    public void setMustRealName(boolean mustRealName) {
        this.mustRealName = mustRealName;
    }

    public boolean isMustRealName() {
        return mustRealName;
    }

}
