/*
 * Shared SDK state flags and static helpers: resource lookups, the game's manifest settings,
 * device data, and small system actions (clipboard, browser, gallery, network).
 */
package com.a602.game602sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommonUtils {

    public static int CHILD_SHOW = 0;
    public static int FLOAT_VIEW_LOCATION = 0;
    public static boolean isHbFanLi = false;
    public static boolean showIcon = false;
    public static Object iconJson = null;
    public static boolean WebViewGoBackFlag = false;
    public static boolean coloseHandler = false;

    /**
     * getIdentifier looks the name up in the host app's own package and returns 0 when no resource
     * of that name and type exists; the int helpers below pass that 0 on unchanged.
     */
    private static int getId(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static String getStringId(Context ctx, String name) {
        int id = getId(ctx, name, "string");
        // Only this helper maps a missing resource to an empty string instead of calling
        // getString(0), which would throw.
        return id == 0 ? "" : ctx.getString(id);
    }

    public static int getVId(Context ctx, String name) {
        return getId(ctx, name, "id");
    }

    public static int getLyoutId(Context ctx, String name) {
        return getId(ctx, name, "layout");
    }

    public static int getStyleId(Context ctx, String name) {
        return getId(ctx, name, "style");
    }

    public static int getDrawableId(Context ctx, String name) {
        return getId(ctx, name, "drawable");
    }

    /**
     * Reads the application's manifest meta-data. Numeric or boolean values come back as Integer
     * or Boolean and are turned into text, so a value of 56001 is returned as "56001"; a missing
     * bundle, a missing key or any lookup failure all give "".
     */
    public static String getMetaString(Context ctx, String key) {
        try {
            Bundle metaData = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getGameAppID(Context ctx) {
        return getMetaString(ctx, "GAME602_APP_ID");
    }

    public static String getGameAppName(Context ctx) {
        return getMetaString(ctx, "GAME602_APP_NAME");
    }

    public static String getPromoteId(Context ctx) {
        return getMetaString(ctx, "GAME602_PROMOTE_ID");
    }

    public static String getGameAppToutiaoId(Context ctx) {
        return getMetaString(ctx, "TOUTIAO_APP_ID");
    }

    public static String getToutiaoAppName(Context ctx) {
        return getMetaString(ctx, "TOUTIAO_APP_NAME");
    }

    public static boolean getToutiaoIsTest(Context ctx) {
        // Only the exact text "true" enables test mode; a manifest boolean true also works because
        // String.valueOf gives "true", while "TRUE", "1" or a missing key give false.
        return "true".equals(getMetaString(ctx, "TOUTIAO_IS_TEST"));
    }

    public static String getGameAppKuaishouId(Context ctx) {
        return getMetaString(ctx, "KUAISHOU_APP_ID");
    }

    public static String getKuaishouAppName(Context ctx) {
        return getMetaString(ctx, "KUAISHOU_APP_NAME");
    }

    public static boolean getKuaishouIsTest(Context ctx) {
        return "true".equals(getMetaString(ctx, "KUAISHOU_IS_TEST"));
    }

    public static String getChannelByFile(Context ctx) {
        String channel = MD5Util.getLogicChannel(ctx, "channel");
        // A null channel becomes "" so callers never get null from here.
        return channel == null ? "" : channel;
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getWifiMACAddress(Context ctx) {
        try {
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context ctx) {
        try {
            // The telephony service is queried only below API 29 and only when READ_PHONE_STATE is
            // granted to this process; every other case, and any exception, returns "".
            if (Build.VERSION.SDK_INT < 29 && ctx.checkPermission(Manifest.permission.READ_PHONE_STATE,
                    Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                String imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getAndroidId(Context ctx) {
        try {
            String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenDpi(Context ctx) {
        return String.valueOf(ctx.getResources().getDisplayMetrics().densityDpi);
    }

    private static DisplayMetrics realMetrics(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static String getScreenSize(Context ctx) {
        DisplayMetrics dm = realMetrics(ctx);
        // Width comes first in the current orientation, e.g. "1080x2340" in portrait.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static boolean isAllScreenDevice(Context ctx) {
        DisplayMetrics dm = realMetrics(ctx);
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Long side over short side makes orientation irrelevant: 2340x1080 gives about 2.17 and
        // counts as full screen, 1920x1080 gives about 1.78 and does not.
        return longSide / shortSide >= 1.97f;
    }

    public static String getDeviceId(Context ctx) {
        String androidId = getAndroidId(ctx);
        // An empty or unreadable Android ID is replaced by an MD5 of the build-based pseudo ID.
        return TextUtils.isEmpty(androidId) ? MD5Util.MD5(getUniquePsuedoID()) : androidId;
    }

    public static String getUniquePsuedoID() {
        String devInfo = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // The build-field string's hash fills the UUID's high 64 bits and the fingerprint's hash
        // the low 64 bits, each an int widened to long, so devices with the same build values get
        // the same ID; String.valueOf turns a null fingerprint into "null".
        return new UUID(devInfo.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    public static String getProcessNam(Context ctx) {
        try {
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            // getRunningAppProcesses may return null; that, no entry for this pid, or an exception
            // all give "".
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static void getOadi(Context ctx) {
        // No OAID provider library is in the build, so none is found and Statistic.oaid stays "".
    }

    /**
     * Sets the private mHiddenApiWarningShown flag on the current ActivityThread through
     * reflection; where that class, method or field is absent the Throwable is swallowed and
     * nothing changes.
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current.invoke(null), true);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isNetworkConnected(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no default network, which counts as disconnected.
        return info != null && info.isConnected();
    }

    public static boolean isPhoneNumberValid(String number) {
        // Accepts 11 digits starting with 1 and a second digit 3 to 9: "13912345678" passes,
        // "12912345678" and "1391234567" fail; a null number throws NullPointerException.
        return number.matches("^1[3-9]\\d{9}$");
    }

    public static int dp2px(Context ctx, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44.0 and returns 44, 15 dp
        // gives 41.25 and returns 41.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static boolean copytText(Context ctx, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context ctx, String pkg) {
        try {
            // Flags 0 only asks whether the package exists; NameNotFoundException means it is not
            // installed.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void toWeChatScan(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void openSystemWeb(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is needed because ctx may be an application context, which cannot
        // start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void loadBitmapFromView(Activity activity, View view) {
        try {
            // The view must already be laid out; a width or height of 0 makes createBitmap throw,
            // and the exception is swallowed so nothing is saved.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Saves the drawn view into the device image gallery under the title
            // "game602_account".
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "game602_account", null);
        } catch (Exception ignored) {
        }
    }

    public static String getPoatData(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            // Builds a form body: keys are appended as is, values are UTF-8 URL-encoded with null
            // as empty, and pairs are joined by '&' in HashMap order, e.g. {name="a b", pwd=null}
            // gives name=a+b&pwd= in some order; an empty map gives "".
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this wrap only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static boolean getScreenOrientation(Context ctx) {
        // True only for landscape; portrait and undefined orientation both give false.
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
