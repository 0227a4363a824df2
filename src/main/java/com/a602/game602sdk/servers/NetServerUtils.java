/*
 * Sends HTTP GET and form-encoded POST requests on background threads and parses successful JSON
 * bodies with Gson into a class the caller gives. Results go back to an HttpCallBackListener on
 * the main thread through one shared Handler. The static entry points all go through a lazily
 * created singleton. getString and postString first require that setActivity was called and the
 * network is up, optionally show a loading dialog, and only then start the worker thread. POST
 * requests are resent with the same parameters when a 301/302 points to the same host without
 * dropping from https. Connections are kept under a caller tag so close can disconnect one or all
 * of them.
 */
package com.a602.game602sdk.servers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.a602.game602sdk.interf.HttpCallBackListener;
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
import java.util.concurrent.ConcurrentHashMap;

public class NetServerUtils  {
    /**
     * Single instance, created on the first getIntence call and reused by every static entry
     * point.
     */
    private static NetServerUtils netServerUtils;
    /**
     * Stays null until setActivity is called; while null, checkNetAndShow refuses every
     * getString/postString request.
     */
    private Activity activity;
    /**
     * Loading dialog created on the first request that asks for one, then reused and re-shown if
     * hidden.
     */
    private Dialog dialog;

    /**
     * Connections keyed by caller tag, filled by get, post and imageFile and emptied when each ends
     * or by close; a repeated tag replaces the earlier connection. Request threads and close share
     * it, so it is a concurrent map.
     */
    private final Map<Object, HttpURLConnection> lisTask = new ConcurrentHashMap<>();


    /**
     * Last HTTP status seen by any request on this shared instance; each request decides and
     * reports on its own connection's status instead.
     */
    private int responseCode = -1;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    private Handler handler;

    /**
     * Private so that instances come only from getIntence.
     */
    private NetServerUtils() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Locks on the class object so two threads calling at once cannot each create an instance.
     */
    public static NetServerUtils getIntence() {
        synchronized (NetServerUtils.class) {
            if (netServerUtils == null) {
                netServerUtils = new NetServerUtils();
            }
        }
        return netServerUtils;
    }

    /**
     * Must be called before getString or postString, which toast and do nothing while no Activity
     * is set.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when an Activity is set and the network is connected, optionally showing
     * the loading dialog first; in both failure cases it toasts the matching message and returns
     * false.
     */
    private boolean checkNetAndShow(boolean isDialog) {
        String msg = "";
        // Without an Activity the network state cannot be checked, so this case is tested first.
        if (activity == null) {
            msg = "请先初始化";
        } else if (CommonUtils.isNetworkConnected(activity)) {
            if (isDialog) {
                if (dialog == null) {
                    dialog = DialogUtils.showLoading(activity);
                } else {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }

            }
            return true;
        } else {
            msg = "请先打开手机网络";
        }
        // Reached only from the two failure branches, so msg is always one of the two messages
        // here.
        ToastUtils.showText(msg);
        return false;
    }

    /**
     * Runs the GET on a new thread: a 200 body is parsed into clazz and passed to onSucsess, any
     * other status gives onError with the status and error body, and any exception gives onError
     * with "-200". All of these are posted to the main thread.
     */
    private void get(String url, final Object tag, final Class clazz, final Map<String, String> prams, final HttpCallBackListener callBackListener) {

        new Thread() {

            @Override
            public void run() {

                try {

                    // With params {"id":"7"} this gives url?id=7; with a null or empty map the URL
                    // ends in a bare "?".
                    String urlString = url + "?" + getPrams(prams);
                    URL requestUrl = new URL(urlString);
                    HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();


                    //设置超时为10秒
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(10000);
                    //设置输入流
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(true);


                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // Registered before getResponseCode blocks, so close(tag) can disconnect this
                    // request while it waits.
                    lisTask.put(tag, urlConnection);
                    // getResponseCode sends the request and waits for the headers, within the
                    // 10-second timeouts set above.
                    responseCode = urlConnection.getResponseCode();
                    //连接成功
                    if (urlConnection.getResponseCode() == 200) {
                        //获取服务器返回的数据流
                        InputStream inputStream = urlConnection.getInputStream();
                        // Reads in 1 MiB chunks and decodes the whole body once, with the
                        // platform default charset.
                        byte[] bytes = new byte[1024 * 1024];
                        int len = 0;
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        while ((len = inputStream.read(bytes)) != -1) {
                            body.write(bytes, 0, len);
                        }
                        inputStream.close();
                        String json = body.toString();
                        // Turns an empty-string data into an empty object, e.g.
                        // {"code":0,"data":""} becomes {"code":0,"data":{}}, so Gson can map data
                        // onto an object-typed field of clazz.
                        json = json.replaceAll("\"data\":\"\"", "\"data\":{}");
                        Log.e("string", "json=" + body);
                        Log.e("string", "data=" + json);
                        // A parse failure throws here and ends in the catch, reported as "-200".
                        final Object fromJson = new Gson().fromJson(json, clazz);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackListener.onSucsess(fromJson);
                            }
                        });

                    } else {
                        //连接失败
                        //获取服务器返回的错误流
                        ByteArrayOutputStream errorString = new ByteArrayOutputStream();
                        // getErrorStream returns null when the server sent no error body; the
                        // status is still reported.
                        InputStream errorStream = urlConnection.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int len = 0;
                        while (errorStream != null && (len = errorStream.read(bytes)) != -1) {
                            errorString.write(bytes, 0, len);
                        }
                        if (errorStream != null) {
                            errorStream.close();
                        }
                        Log.e("string", "jsone=" + errorString);
                        final int code = urlConnection.getResponseCode();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The status of this request's own connection, taken before
                                // posting.
                                callBackListener.onError(code + "", errorString.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e=" + e);
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // "-200" marks a local exception (bad URL, timeout, I/O or parse
                            // error) rather than a server status.
                            callBackListener.onError("-200", e.toString());
                        }
                    });
                }
                lisTask.remove(tag);
                // Posted after the result, so it runs on the main thread once the callback has run.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackListener.onLockOpen();
                    }
                });

            }
        }.start();
    }

    /**
     * When the activity or network check fails, no request is made and the listener is never
     * called.
     */
    public static void getString(final String url, final Object tag, final Class clazz, final Map<String, String> prams, final HttpCallBackListener callBackListener, final boolean isDialog) {

        if (getIntence().checkNetAndShow(isDialog)) {
            getIntence().get(url, tag, clazz, prams, callBackListener);
        }


    }

    /**
     * Joins entries as key=value with "&"; values are URL-encoded as UTF-8 and keys are written as
     * given. For example {"n":"a b"} gives n=a+b, and the order follows the map's iteration order.
     */
    private String getPrams(Map<String, String> prams) throws UnsupportedEncodingException {
        //获取参数
        StringBuffer stringBuffer = new StringBuffer();
        if (prams != null && !prams.isEmpty()) {

            for (Map.Entry<String, String> entry : prams.entrySet()) {
                stringBuffer.append(entry.getKey() + "=");
                // URLEncoder.encode throws a NullPointerException for a null value, so every value
                // must be non-null.
                stringBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8") + "&");

            }
        } else {
            return "";
        }
        // Drops the trailing "&" left by the last entry.
        return stringBuffer.substring(0, stringBuffer.lastIndexOf("&")).toString();
    }

    /**
     * Opens a POST with 30-second timeouts and writes the form body. The request is sent, but the
     * status is not read here; callers call getResponseCode on the returned connection.
     */
    private HttpURLConnection openPostConnection(String path, Map<String, String> prams) throws IOException {

        Log.e("string", "url: " + path);
        URL url = new URL(path);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        //设置请求方式
        urlConnection.setRequestMethod("POST");
        //请求属性设置
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        //设置超时为30秒
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(30000);

        //设置输入流
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(true);
        // Output must be enabled before getOutputStream can be used for the form body.
        urlConnection.setDoOutput(true);


        DataOutputStream dataOutputStream = new DataOutputStream(
                urlConnection.getOutputStream());
        // writeBytes keeps only the low byte of each char; the encoded values are ASCII, but keys
        // are written as given.
        dataOutputStream.writeBytes(getPrams(prams));
        dataOutputStream.flush();
        dataOutputStream.close();
        return urlConnection;
    }

    private URL getRedirectTarget(HttpURLConnection urlConnection) throws IOException {
        String location = urlConnection.getHeaderField("Location");
        if (location == null) {
            return null;
        }
        URL current = urlConnection.getURL();
        URL target = new URL(current, location);
        if (!target.getHost().equalsIgnoreCase(current.getHost())) {
            return null;
        }
        if ("https".equalsIgnoreCase(current.getProtocol()) && !"https".equalsIgnoreCase(target.getProtocol())) {
            return null;
        }
        return target;
    }

    /**
     * Same success, error and exception handling as get, but sent as a form POST with 30-second
     * timeouts and with 301/302 redirects followed.
     */
    private void post(final String url, final Object tag, final Class clazz, final Map<String, String> prams, final HttpCallBackListener callBackListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {


                    HttpURLConnection urlConnection = openPostConnection(url,prams);
                    lisTask.put(tag, urlConnection);
                    responseCode = urlConnection.getResponseCode();
                    Log.e("string", "responseCode: " + responseCode);
                    // 跟随重定向，重新提交参数
                    while (urlConnection.getResponseCode() == 302 || urlConnection.getResponseCode() == 301) {
                        URL location = getRedirectTarget(urlConnection);
                        if (location == null) {
                            break;
                        }
                        urlConnection.disconnect();
                        urlConnection = openPostConnection(location.toString(),prams);
                        lisTask.put(tag, urlConnection);
                        responseCode = urlConnection.getResponseCode();
                        Log.e("string", "responseCode: " + responseCode);
                    }



                    //连接成功
                    if (urlConnection.getResponseCode() == 200) {
                        //获取服务器返回的数据流
                        InputStream inputStream = urlConnection.getInputStream();
                        byte[] bytes = new byte[1024768];
                        int len = 0;
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        while ((len = inputStream.read(bytes)) != -1) {
                            body.write(bytes, 0, len);
                        }
                        inputStream.close();
                        String json = body.toString();
                        // Unlike get, the empty data string is replaced by a one-entry placeholder
                        // object rather than {}.
                        json = json.replaceAll("\"data\":\"\"", "\"data\":{\"abc\":\"aaa\"}");
                        Log.e("string", "json=" + body);
                        Log.e("string", "data=" + json);
                        final Object fromJson = new Gson().fromJson(json, clazz);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackListener.onSucsess(fromJson);
                            }
                        });

                    } else {
                        //连接失败
                        //获取服务器返回的错误流
                        ByteArrayOutputStream errorString = new ByteArrayOutputStream();
                        InputStream errorStream = urlConnection.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int len = 0;
                        while (errorStream != null && (len = errorStream.read(bytes)) != -1) {
                            errorString.write(bytes, 0, len);
                        }
                        if (errorStream != null) {
                            errorStream.close();
                        }
                        final int code = urlConnection.getResponseCode();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackListener.onError(code + "", errorString.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e: " + e);
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBackListener.onError("-200", e.toString());
                        }
                    });
                }
                lisTask.remove(tag);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackListener.onLockOpen();
                    }
                });

            }
        }).start();
    }

    /**
     * Fire-and-forget POST with the same redirect handling. No body is read, no callback is made,
     * and exceptions are only logged.
     */
    private void postCrash(final String url, final Map<String, String> prams) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    HttpURLConnection urlConnection = openPostConnection(url,prams);
                    responseCode = urlConnection.getResponseCode();
                    Log.e("string", "responseCode: " + responseCode);
                    while (urlConnection.getResponseCode() == 302 || urlConnection.getResponseCode() == 301) {
                        URL location = getRedirectTarget(urlConnection);
                        if (location == null) {
                            break;
                        }
                        urlConnection.disconnect();
                        urlConnection = openPostConnection(location.toString(),prams);
                        responseCode = urlConnection.getResponseCode();
                        Log.e("string", "responseCode: " + responseCode);
                    }
                } catch (Exception e) {
                    Log.e("string", "e: " + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Skips the activity and network check and never shows the dialog.
     */
    public static void postCrashError(String url, Map<String, String> prams) {
        getIntence().postCrash(url, prams);
    }

    /**
     * POST counterpart of getString, with the same pre-check and silent skip on failure.
     */
    public static void postString(final String url, final Object tag, final Class clazz, final Map<String, String> prams, final HttpCallBackListener callBackListener, boolean isDialog) {
        if (getIntence().checkNetAndShow(isDialog)) {
            getIntence().post(url, tag, clazz, prams, callBackListener);
        }
    }

    /**
     * isDialog is not used, and the request runs on the calling thread without a network check.
     */
    public static void getImageFileStream(final String url, final Object tag, final HttpCallBackListener callBackListener, final boolean isDialog) {

        getIntence().imageFile(url, tag, callBackListener);

    }

    /**
     * Synchronous. All listener calls, including onLockOpen, happen on the calling thread. On a
     * 200 the open input stream is passed to onSucsess unread, and it is not closed here.
     */
    private void imageFile(final String url, final Object tag, final HttpCallBackListener callBackListener) {
        try {


            URL requestUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();


            //设置超时为10秒
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            //设置输入流
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(true);


            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            lisTask.put(tag, urlConnection);
            responseCode = urlConnection.getResponseCode();
            // Calling getResponseCode again returns the status already received rather than
            // sending a second request.
            if (urlConnection.getResponseCode() != 200) {
                //连接失败
                //获取服务器返回的错误流
                ByteArrayOutputStream errorString = new ByteArrayOutputStream();
                InputStream errorStream = urlConnection.getErrorStream();
                byte[] bytes = new byte[1024768];
                int len = 0;
                while (errorStream != null && (len = errorStream.read(bytes)) != -1) {
                    errorString.write(bytes, 0, len);
                }
                if (errorStream != null) {
                    errorStream.close();
                }
                Log.e("string", "jsone=" + errorString);

                {
                    callBackListener.onError(urlConnection.getResponseCode() + "", errorString.toString());
                }
            } else {
                //获取服务器返回的数据流
                InputStream inputStream = urlConnection.getInputStream();

                callBackListener.onSucsess(inputStream);


            }
        } catch (final Exception e) {
            Log.e("string", "e=" + e);
            e.printStackTrace();
            {
                callBackListener.onError("-200", e.toString());
            }
        }
        lisTask.remove(tag);
        callBackListener.onLockOpen();
    }

    /**
     * With a tag, disconnects that tag's connection if one is registered; a null tag disconnects
     * them all.
     */
    public void close(Object tag) {
        if (tag != null) {
            HttpURLConnection connection = lisTask.get(tag);
            if (connection != null) {
                connection.disconnect();
            }
            lisTask.remove(tag);

        } else {
            // A null tag disconnects every stored connection; removing through the iterator avoids
            // a ConcurrentModificationException while looping.
            if (!lisTask.isEmpty()) {
                Iterator<Map.Entry<Object, HttpURLConnection>> iterator = lisTask.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, HttpURLConnection> entry = iterator.next();
                    HttpURLConnection value = entry.getValue();
                    if (value != null) {
                        value.disconnect();
                        iterator.remove();
                    }
                }
            }
        }
    }


    /**
     * GET 请求微信接口，结果在主线程回调
     */
    public void getWx(final String path, final WxResultCallback wxResultCallback) {
        // Runs on a new thread with no network check and no tag registration, and never calls
        // onLockOpen. The raw 200 body goes to onSuccess and the error body or exception text goes
        // to onFailure, both on the main thread.
        new Thread() {

            @Override
            public void run() {

                try {
                    URL requestUrl = new URL(path);
                    HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
                    //设置超时为10秒
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(10000);
                    //设置输入流
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(true);


                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // Updates the shared responseCode even though neither callback here reports
                    // it.
                    responseCode = urlConnection.getResponseCode();
                    //连接成功
                    if (urlConnection.getResponseCode() == 200) {
                        //获取服务器返回的数据流
                        InputStream inputStream = urlConnection.getInputStream();
                        // The body is passed on unparsed, so no data substitution is done as in
                        // get.
                        byte[] bytes = new byte[1024 * 1024];
                        int len = 0;
                        final ByteArrayOutputStream body = new ByteArrayOutputStream();
                        while ((len = inputStream.read(bytes)) != -1) {
                            body.write(bytes, 0, len);
                        }
                        inputStream.close();
                        Log.e("string", "string=" + body);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wxResultCallback.onSuccess(body.toString());
                            }
                        });

                    } else {
                        //连接失败
                        //获取服务器返回的错误流
                        final ByteArrayOutputStream errorString = new ByteArrayOutputStream();
                        InputStream errorStream = urlConnection.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int len = 0;
                        while (errorStream != null && (len = errorStream.read(bytes)) != -1) {
                            errorString.write(bytes, 0, len);
                        }
                        if (errorStream != null) {
                            errorStream.close();
                        }
                        Log.e("string", "jsone=" + errorString);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wxResultCallback.onFailure(errorString.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e=" + e);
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
