/*
 * Captures any uncaught exception once installed as the process-wide default handler. It gathers
 * app version details and every public static field of Build into the shared mMessage map, then
 * adds the full stack trace and fixed SDK tags, and posts the map as one JSON string through
 * HttpUtils.postUpCrash. init must run before any crash so that mContext is set, because
 * collectErrorMessages reads it. After a report the process is ended rather than handed to the
 * previous handler.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private static CrashHandler crashHandler;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //定义一个map保存信息和手机信息
    private Map<String, String> mMessage = new HashMap<>();


    /**
     * Private so the only way to obtain the handler is getInstence.
     */
    private CrashHandler() {
    }

    /**
     * 获取程序信息和手机信息
     */
    private void collectErrorMessages() {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                //获取程序版本名称
                String versionName = TextUtils.isEmpty(packageInfo.versionName) ? "null" : packageInfo.versionName;
                // 获取程序版本号
                String versionCode = packageInfo.versionCode + "";
                // The app name is the app's label, from its string resource or, when the label is
                // a literal string, that string.
                String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                //存入map
                mMessage.put("versionName", versionName);
                mMessage.put("versionCode", versionCode);
                mMessage.put("appName", appName);

            }
            //反射获取手机硬件信息
            Field[] fields = Build.class.getFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    try {
                        mMessage.put(field.getName(), field.get(null).toString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //单例模式
    public static CrashHandler getInstence() {
        if (crashHandler == null) {
            synchronized (CrashHandler.class) {
                if (crashHandler == null) {
                    crashHandler = new CrashHandler();
                }
            }
        }
        return crashHandler;
    }

    //保存错误信息
    private boolean handleException(Throwable ex) {
        // Returning false is the only route by which uncaughtException delegates to the previous
        // handler.
        if (ex == null) {
            return false;
        }
        collectErrorMessages();
        saveErrorMessages(ex);
        return true;
    }

    private void saveErrorMessages(Throwable throwable) {
        StringBuilder error = new StringBuilder();
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // printStackTrace above already lists the cause chain, and each cause is then printed
        // again here as its own trace.
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();

        }
        // Closing flushes the PrintWriter so stringWriter holds all of the text before it is read.
        printWriter.close();

        error.append(stringWriter.toString());
        Log.e("string", "错误信息" + error.toString());

        mMessage.put("错误信息", error.toString());
        mMessage.put("sdkVersion", "20.1.1");
        mMessage.put("sdkName", "game602_new");
        //上传log日志
        JSONObject object = new JSONObject();
        // If a put throws, the exception is swallowed and the object keeps only the entries added
        // before it.
        try {
            for (Map.Entry<String, String> entry : mMessage.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignored) {
        }
        // The upload payload has two fields: a fixed type tag and the whole map serialized as one
        // JSON string.
        HashMap<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put("logType", "crash");
        objectHashMap.put("logData", object.toString());
        Log.e("string", "objectHashMap" + objectHashMap.toString());
        //上传服务器
        HttpUtils.postUpCrash(objectHashMap);
    }

    /**
     * Call once: the previous default handler is remembered for delegation, and a second call
     * would record this same object as that previous handler.
     */
    public void init(Context context) {
        //初始化
        Log.e("string", "Crash init");
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * 1. Thread thread 出现异常的线程
     * 2. Throwable ex 未捕获的异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only a null exception takes the delegate path; any real throwable is reported and then
        // ends the process.
        if (!handleException(ex)) {
            //未处理的异常交给系统默认处理器
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        } else {
            try {
                // Waits 3000 ms before ending the process, giving whatever the upload call started
                // that window to run.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
