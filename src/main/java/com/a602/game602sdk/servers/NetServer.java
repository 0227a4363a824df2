/*
 * Sends the SDK's HTTP requests through HttpURLConnection and returns the results through listener
 * callbacks. The static entry points first check that init has stored an Activity and that the
 * network is up. They can also show a shared loading dialog, then pass the work to the singleton.
 * get, post and getWx each run on a new thread, read the body, and post the outcome to a
 * main-thread handler, which also dismisses the dialog. Connections are kept under the caller's
 * tag so close can disconnect one request or all of them. POST requests follow same-host redirects
 * by sending the form body again.
 */
package com.a602.game602sdk.servers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.wxtool.initer.WxResultCallback;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetServer {

    /**
     * Single shared instance, created lazily by getIntence.
     */
    private static volatile NetServer instance;
    /**
     * Activity captured by init; while it is null, checkNetAndShow refuses every getString and
     * postString call.
     */
    private static Activity context;
    /**
     * One loading dialog shared by all requests: created on first use, shown again later, and
     * cleared only by close.
     */
    private static Dialog dialog;
    /**
     * Open connections keyed by the caller's tag, so close can disconnect them; a request drops its
     * entry when it ends. Request threads and close share it, so it is a concurrent map.
     */
    private final Map<Object, HttpURLConnection> lisTask = new ConcurrentHashMap<>();
    /**
     * Last status code seen by any request thread, because every thread writes this same field;
     * each request decides and reports on its own connection's status instead.
     */
    private int responseCode = -1;
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread.
     */
    private Handler handler;

    private NetServer() {
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * 获取实例
     */
    public static NetServer getIntence() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (NetServer.class) {
                if (instance == null) {
                    instance = new NetServer();
                }
            }
        }
        return instance;
    }

    public static void getImageFileStream(String path, Object tag, HttpCallBackListener httpCallBackListener, boolean isShow) {
        // Runs imageFile directly on the calling thread, with no network check and no dialog.
        getIntence().imageFile(path, tag, httpCallBackListener);
    }

    public static void getString(String path, Object tag, Class t, Map<String, String> prams, HttpCallBackListener httpCallBackListener, boolean isShow) {
        // On failure a toast has already been shown, and the listener is never called, not even
        // onLockOpen.
        if (!getIntence().checkNetAndShow(isShow)) {
            return;
        }
        getIntence().get(path, tag, t, prams, httpCallBackListener);
    }

    public static void postString(String path, Object tag, Class t, Map<String, String> prams, HttpCallBackListener httpCallBackListener, boolean isShow) {
        if (!getIntence().checkNetAndShow(isShow)) {
            return;
        }
        getIntence().post(path, tag, t, prams, httpCallBackListener);
    }

    public static void postCrashError(String path, Map<String, String> prams) {
        getIntence().postCrash(path, prams);
    }

    /**
     * 检测网络并提示
     */
    private boolean checkNetAndShow(boolean isShow) {
        // Checked first, because both the network check and the dialog need an Activity.
        if (context == null) {
            ToastUtils.showText("请先初始化");
            return false;
        }
        if (!CommonUtils.isNetworkConnected(context)) {
            ToastUtils.showText("请先打开手机网络");
            return false;
        }
        // If isShow is false, any dialog already on screen stays as it is.
        if (isShow) {
            if (dialog == null) {
                dialog = DialogUtils.showLoading(context);
            } else {
                if (!dialog.isShowing() && dialog != null) {
                    dialog.show();
                }
            }
        }
        return true;
    }

    /**
     * Always called from runnables posted to the main handler, so the main-thread branch is the
     * one that runs.
     */
    private void closeDia() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            Looper.prepare();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Looper.loop();
        }
    }

    private void get(final String url, final Object tag, final Class t, final Map<String, String> prams,
                     final HttpCallBackListener callBackListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final ByteArrayOutputStream json = new ByteArrayOutputStream();
                    // The query string is appended even when empty, so a request with no
                    // parameters still ends in "?".
                    String newUrl = url + "?" + getPrams(prams);
                    URL requestUrl = new URL(newUrl);
                    HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Stored before waiting for the response, so close(tag) can disconnect the
                    // request while it is still pending.
                    lisTask.put(tag, conn);
                    responseCode = conn.getResponseCode();
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] bytes = new byte[1024 * 1024];
                        int length = -1;
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        while ((length = inputStream.read(bytes)) != -1) {
                            data.write(bytes, 0, length);
                        }
                        inputStream.close();
                        String rawJson = data.toString();
                        // Turns an empty-string data field into an empty object so Gson can map it
                        // onto an object-typed field; for example {"code":1,"data":""} becomes
                        // {"code":1,"data":{}}.
                        String patchedJson = rawJson.replaceAll("\"data\":\"\"", "\"data\":{}");
                        Log.e("string", "json=" + data);
                        Log.e("string", "data=" + patchedJson);
                        Gson gson = new Gson();
                        // Parsing happens on the worker thread, so a JSON error is caught below
                        // and reported as "-200" instead of success.
                        final Object result = gson.fromJson(patchedJson, t);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDia();
                                callBackListener.onSucsess(result);
                            }
                        });
                    } else {
                        // For non-200 codes the server's error body is collected and passed to
                        // onError together with the status code.
                        InputStream inputStream = conn.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int length = -1;
                        // A reply without an error body, such as a 204, has no error stream.
                        while (inputStream != null && (length = inputStream.read(bytes)) != -1) {
                            json.write(bytes, 0, length);
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        Log.e("string", "jsone=" + json);
                        final int code = conn.getResponseCode();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDia();
                                callBackListener.onError(code + "", json.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e=" + e);
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeDia();
                            callBackListener.onError("-200", e.toString());
                        }
                    });
                }
                lisTask.remove(tag);
                // Called on the worker thread after every outcome, without the handler, so it can
                // run before the posted success or error callback.
                callBackListener.onLockOpen();
            }
        }.start();
    }

    /**
     * Blocks the calling thread until the response code arrives. On 200 the open InputStream
     * itself goes to the listener, and the listener then owns reading and closing it.
     */
    private void imageFile(final String url, final Object tag, final HttpCallBackListener callBackListener) {
        try {
            final ByteArrayOutputStream json = new ByteArrayOutputStream();
            URL requestUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setUseCaches(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            lisTask.put(tag, conn);
            responseCode = conn.getResponseCode();
            if (conn.getResponseCode() == 200) {
                callBackListener.onSucsess(conn.getInputStream());
            } else {
                InputStream inputStream = conn.getErrorStream();
                byte[] bytes = new byte[1024768];
                int length = -1;
                // A reply without an error body, such as a 204, has no error stream.
                while (inputStream != null && (length = inputStream.read(bytes)) != -1) {
                    json.write(bytes, 0, length);
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                Log.e("string", "jsone=" + json);
                callBackListener.onError(conn.getResponseCode() + "", json.toString());
            }
        } catch (final Exception e) {
            Log.e("string", "e=" + e);
            e.printStackTrace();
            callBackListener.onError("-200", e.toString());
        }
        lisTask.remove(tag);
        callBackListener.onLockOpen();
    }


    /**
     * Builds an application/x-www-form-urlencoded string in map iteration order. Only values are
     * encoded; keys are used as they are. For example {a:"1 2", b:"x"} gives "a=1+2&b=x". A null
     * or empty map gives "".
     */
    private String getPrams(Map<String, String> prams) throws UnsupportedEncodingException {
        String data = "";
        StringBuffer stringBuffer = new StringBuffer();
        if (prams != null && !prams.isEmpty()) {
            Set<Map.Entry<String, String>> entrys = prams.entrySet();
            for (Map.Entry<String, String> mapEntry : entrys) {
                stringBuffer.append(mapEntry.getKey() + "=");
                stringBuffer.append(URLEncoder.encode(mapEntry.getValue(), "UTF-8") + "&");
            }
            // Cuts off the trailing "&" added after the last pair.
            return stringBuffer.substring(0, stringBuffer.lastIndexOf("&")).toString();
        } else {
            return data;
        }
    }

    /**
     * Must run before getString or postString; it records whichever Activity ActivityManagerUtils
     * reports as current.
     */
    public void init() {
        context = ActivityManagerUtils.getAppManager().currentActivity();
    }

    private void post(final String url, final Object tag, final Class t, final Map<String, String> prams,
                      final HttpCallBackListener callBackListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ByteArrayOutputStream json = new ByteArrayOutputStream();
                    // Sends the POST body at once; reading the response code below then waits for
                    // the server's reply.
                    HttpURLConnection conn = openPostConnection(url, prams);
                    lisTask.put(tag, conn);
                    responseCode = conn.getResponseCode();
                    Log.e("string", "responseCode: " + responseCode);
                    // 跟随重定向
                    while (conn.getResponseCode() == 302 || conn.getResponseCode() == 301) {
                        String redirectUrl = getRedirectUrl(conn);
                        conn.disconnect();
                        conn = openPostConnection(redirectUrl, prams);
                        lisTask.put(tag, conn);
                        responseCode = conn.getResponseCode();
                        Log.e("string", "responseCode: " + responseCode);
                    }
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] bytes = new byte[1024768];
                        int length = -1;
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        while ((length = inputStream.read(bytes)) != -1) {
                            data.write(bytes, 0, length);
                        }
                        inputStream.close();
                        String rawJson = data.toString();
                        // Unlike get, this replaces an empty-string data field with a one-entry
                        // object, so {"data":""} becomes {"data":{"abc":"aaa"}} before parsing.
                        String patchedJson = rawJson.replaceAll("\"data\":\"\"", "\"data\":{\"abc\":\"aaa\"}");
                        Log.e("string", "json=" + data);
                        Log.e("string", "data=" + patchedJson);
                        Gson gson = new Gson();
                        final Object result = gson.fromJson(patchedJson, t);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDia();
                                callBackListener.onSucsess(result);
                            }
                        });
                    } else {
                        InputStream inputStream = conn.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int length = -1;
                        // A reply without an error body, such as a 204, has no error stream.
                        while (inputStream != null && (length = inputStream.read(bytes)) != -1) {
                            json.write(bytes, 0, length);
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        final int code = conn.getResponseCode();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDia();
                                callBackListener.onError(code + "", json.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e: " + e);
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeDia();
                            callBackListener.onError("-200", e.toString());
                        }
                    });
                }
                lisTask.remove(tag);
                // Runs on the worker thread after success, error or exception, just as in get.
                callBackListener.onLockOpen();
            }
        }).start();
    }

    /**
     * Fire-and-forget report: the form is posted and redirects are followed, but the response body
     * is never read and no callback is made.
     */
    private void postCrash(final String url, final Map<String, String> prams) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = openPostConnection(url, prams);
                    responseCode = conn.getResponseCode();
                    Log.e("string", "responseCode: " + responseCode);
                    while (conn.getResponseCode() == 302 || conn.getResponseCode() == 301) {
                        String redirectUrl = getRedirectUrl(conn);
                        conn.disconnect();
                        conn = openPostConnection(redirectUrl, prams);
                        responseCode = conn.getResponseCode();
                        Log.e("string", "responseCode: " + responseCode);
                    }
                } catch (final Exception e) {
                    Log.e("string", "e: " + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String getRedirectUrl(HttpURLConnection conn) throws IOException {
        URL current = conn.getURL();
        URL target = new URL(current, conn.getHeaderField("Location"));
        boolean sameHost = target.getHost().equalsIgnoreCase(current.getHost());
        boolean downgrade = "https".equalsIgnoreCase(current.getProtocol())
                && !"https".equalsIgnoreCase(target.getProtocol());
        if (!sameHost || downgrade) {
            throw new IOException("redirect not followed: " + target);
        }
        return target.toString();
    }

    /**
     * Opens a POST connection with 30-second timeouts, longer than the 10 seconds used for GET. It
     * writes the encoded parameters as the body and returns without reading the response.
     */
    private HttpURLConnection openPostConnection(String url, Map<String, String> prams) throws IOException {
        Log.e("string", "url: " + url);
        URL requestUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setDoInput(true);
        conn.setUseCaches(true);
        conn.setDoOutput(true); // 允许对外输出数据
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // writeBytes keeps only the low byte of each char. That fits here because getPrams output
        // is percent-encoded ASCII, apart from keys, which are not encoded.
        out.writeBytes(getPrams(prams));
        out.flush(); //立即将缓冲区中所有字节写出
        out.close();
        return conn;
    }

    /**
     * A non-null tag disconnects its connection, if one is stored. A null tag disconnects and
     * removes every stored connection.
     */
    public void close(Object tag) {
        if (tag != null) {
            HttpURLConnection httpURLConnection = lisTask.get(tag);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            lisTask.remove(tag);
        } else {
            if (!lisTask.isEmpty()) {
                Iterator<Map.Entry<Object, HttpURLConnection>> iterator = lisTask.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, HttpURLConnection> mapEntry = iterator.next();
                    HttpURLConnection connection = mapEntry.getValue();
                    // Entries whose connection is null are left in the map.
                    if (connection != null) {
                        connection.disconnect();
                        iterator.remove();
                    }
                }
            }
        }
        // Runs for either branch, so any close call also drops the shared dialog, and the next
        // shown request builds a new one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Plain GET that returns the raw body as a string. It skips the init and network checks, never
     * touches the dialog, is not stored under a tag, and never calls onLockOpen.
     */
    public void getWx(final String path, final WxResultCallback wxResultCallback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final ByteArrayOutputStream json = new ByteArrayOutputStream();
                    URL requestUrl = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // This still writes the shared responseCode field, even though the status is
                    // only used locally here.
                    responseCode = conn.getResponseCode();
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] bytes = new byte[1024 * 1024];
                        int length = -1;
                        while ((length = inputStream.read(bytes)) != -1) {
                            json.write(bytes, 0, length);
                        }
                        inputStream.close();
                        Log.e("string", "string=" + json);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wxResultCallback.onSuccess(json.toString());
                            }
                        });
                    } else {
                        // A non-200 error body goes to onFailure as text, with no status code
                        // attached.
                        InputStream inputStream = conn.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int length = -1;
                        // A reply without an error body, such as a 204, has no error stream.
                        while (inputStream != null && (length = inputStream.read(bytes)) != -1) {
                            json.write(bytes, 0, length);
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        Log.e("string", "jsone=" + json);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wxResultCallback.onFailure(json.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e=" + e);
                    // Exceptions also reach onFailure on the main thread, as the exception's text.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wxResultCallback.onFailure(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }


}
