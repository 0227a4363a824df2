/*
 * Shows a payment dialog that can't be cancelled. Its WebView POSTs the caller's order parameters,
 * with the user's session and device fields added, to the pay center, and it hands weixin and
 * alipay scheme links to external apps. One static instance is shared: getIntence builds it,
 * showDia shows it, and dismissing the dialog clears the static reference so the next call builds
 * afresh. WebView callbacks store a scheme link in payUrl and post a message, and the handler then
 * opens the matching app. From construction until closDia, a broadcast receiver reloads the pay
 * page by re-posting the same parameters.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.nio.charset.Charset;
import java.util.HashMap;

public class PayWebViewDialog {


    private final Activity activity;
    /**
     * Order parameters from the caller; setView adds session and device fields to this same map,
     * and every POST, including refreshes, encodes it.
     */
    private HashMap<String, String> hashMap;
    /**
     * Shared instance, set back to null by the dialog's dismiss listener.
     */
    private static PayWebViewDialog webViewDialog;
    /**
     * Set to null when parameters are missing, which makes showDia do nothing and makes the
     * two-argument getIntence build a new instance.
     */
    private Dialog dialog;

    private View inflate;
    private ProgressBar progress;
    /**
     * Latest weixin or alipay link seen by a WebView callback; the handler reads it when the
     * message is handled, so it opens whichever link was stored last.
     */
    private String payUrl;

    /**
     * hashMap stays null with this constructor, so setView takes its missing-parameter branch and
     * the dialog ends up null.
     */
    private PayWebViewDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }


    private PayWebViewDialog(Activity activity, HashMap<String, String> hashMap) {
        this.activity = activity;
        this.hashMap = hashMap;
        initDialog();
    }

    /**
     * Returns any existing instance whatever its state and builds one only when none exists.
     */
    public static PayWebViewDialog getIntence(Activity activity) {

        if (webViewDialog == null) {
            synchronized (PayWebViewDialog.class) {
                if (webViewDialog == null) {
                    webViewDialog = new PayWebViewDialog(activity);
                }
            }
        }
        return webViewDialog;
    }

    public static PayWebViewDialog getIntence(Activity activity, HashMap<String, String> hashMap) {
        // A window without an order (its dialog dropped) or of a destroyed activity is built anew.
        if (webViewDialog == null || webViewDialog.dialog == null || webViewDialog.activity.isDestroyed()) {
            // The test is repeated under the class lock so two threads that both pass the first
            // test still build only one instance.
            synchronized (PayWebViewDialog.class) {
                if (webViewDialog == null || webViewDialog.dialog == null || webViewDialog.activity.isDestroyed()) {
                    webViewDialog = new PayWebViewDialog(activity, hashMap);
                }
            }
        }
        // When an existing instance is returned, the hashMap argument is ignored and the earlier
        // order's parameters stay in effect.
        return webViewDialog;
    }

    /**
     * The dialog ignores back presses and outside taps, so only the close control or closDia ends
     * it; setView then fills it.
     */
    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the static reference on dismissal lets the next getIntence build a
                // fresh dialog instead of returning this dismissed one.
                if (webViewDialog != null) {
                    webViewDialog = null;
                }
            }
        });
        setView();
    }

    /**
     * Message codes for the handler; field initializers run before the constructor body, so these
     * and the handler exist before initDialog wires the callbacks that post them.
     */
    private int weixin = 1;
    private int ali = 2;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the instance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("contains", "contains602: " + payUrl);
            if (msg.what == weixin) {
                weixinPay();
            }
            if (msg.what == ali) {
                alipay();
            }
            // Several callbacks can queue a launch for one link, for example onPageStarted and
            // shouldOverrideUrlLoading on the same URL; dropping the queued rest after the first
            // is handled means the app opens once.
            handler.removeCallbacksAndMessages(null);
        }
    };
    private MyBrodcastReciver myBrodcastReciver;

    private WebView webView;
    private LinearLayout linWifi;

    /**
     * Must run after setView has found webView and progress; it wires the JS bridge and clients,
     * then starts the first load.
     */
    private void setData() {
        JavaScriptObject javaScriptObject = new JavaScriptObject(activity);
        // Initial pay type for the bridge; the request-based shouldOverrideUrlLoading replaces it
        // with a resource string once a weixin or alipay link is chosen.
        javaScriptObject.APP_PAY_TYPE = "PTB";
        webView.addJavascriptInterface(javaScriptObject, "AndroidObject");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming long presses keeps the WebView from starting its default text
                // selection or context menu.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing the resource string or 404 hides the progress bar.
                if (title.contains(CommonUtils.getStringId(activity, "w668_wywfdk")) || title.contains("404")) {
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
                // The same scheme checks appear in the start, finish and override callbacks;
                // whichever sees the link first queues the launch, and the handler drops
                // duplicates still queued.
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("url", "onPageStarted " + url);
                try {
                    progress.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.e("url", "shouldOverride " + url);
                if (url.startsWith("weixin")) {
                    javaScriptObject.APP_PAY_TYPE = CommonUtils.getStringId(activity, "w668_wx");
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                    return true;
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    javaScriptObject.APP_PAY_TYPE = CommonUtils.getStringId(activity, "w668_zfb");
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                    return true;
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The first load is a POST, so the order fields travel in the body, built by getPoatData
        // and encoded as UTF-8.
        String poatData = CommonUtils.getPoatData(hashMap);
        webView.postUrl(UrlUtils.PAY_CENTER, poatData.getBytes(Charset.forName("utf-8")));

    }

    private RelativeLayout baseLayout;

    /**
     * Everything after the empty-map check runs only with a non-empty map: add session fields,
     * size the views, configure the WebView, then setContentView and setData.
     */
    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_web_pay"), null);

        baseLayout = (RelativeLayout) inflate.findViewById(CommonUtils.getVId(activity, "ral_web_base_layout"));
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back")).setVisibility(View.GONE);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);

        // Returning here comes before the receiver is registered, so no receiver exists for this
        // instance.
        if (hashMap == null || hashMap.isEmpty()) {
            ToastUtils.showText("支付参数错误！！！");
            closDia();
            // Not shown yet, so closDia leaves it: dropping the dialog keeps showDia from showing it empty.
            dialog = null;
            return;
        }

        myBrodcastReciver = new MyBrodcastReciver();
        // Unregistered only in closDia, so the refresh broadcast reaches this dialog until it is
        // closed.
        activity.registerReceiver(myBrodcastReciver, new IntentFilter("com.refrash_pay_view"));

        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        String user_id = gameUserBean.getUser_id();
        String login_token = gameUserBean.getLogin_token();
        String gameid = statistic.getGameid();

        // These puts write into the caller's map, overwriting any same-named keys, so a refresh
        // re-posts exactly these values.
        hashMap.put("sdk_version", Game602Sdk.getIntence().getVersion());
        hashMap.put("user_id", user_id);
        hashMap.put("login_token", login_token);
        hashMap.put("game_id", gameid);
        hashMap.put("client_type", "1");
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("promote_id", statistic.getPromote_id());
        hashMap.put("device_token", statistic.getDeviceToken());

        View view = inflate.findViewById(CommonUtils.getVId(activity, "ral_pay_view_colose"));
        ViewSizeUtils.setSizeR(activity, view, 40, 40, 320, 0, 0, 0);

        // Closing through closDia also unregisters the receiver; action code 12 is then passed to
        // the SDK.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closDia();
                Game602Sdk.getIntence().setAction(12);
            }
        });

        View ivPayClose = inflate.findViewById(CommonUtils.getVId(activity, "iv_pay_view_colose"));
        ViewSizeUtils.setSizeR(activity, ivPayClose, 14, 14, 10, 16, 0, 0);

        TextView tvPayTitle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_pay_title"));
        tvPayTitle.setText("支付");
        ViewSizeUtils.setSizeR(activity, tvPayTitle, 0, 0, 162, 11, 0, 0);

        progress = (ProgressBar) inflate.findViewById(CommonUtils.getVId(activity, "web_pay_progressBar"));
        webView = (WebView) inflate.findViewById(CommonUtils.getVId(activity, "pay_web_view"));
        linWifi = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_web_load_pay_wifi"));
        // Tapping this view reloads the current page.
        linWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });

        // Clearing cache and history before the first POST makes the page load fresh rather than
        // from cache.
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //解决拉起现在需要的UserAgent 方法
            userAgent = WebSettings.getDefaultUserAgent(activity);
        }
        //重新拼装UserAgent字符串
        userAgent = userAgent + "***";
        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(false);
        // Lets page scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 适配屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置dom的东东
        settings.setDomStorageEnabled(true);

        // The content view is set before setData starts loading into the WebView it contains.
        dialog.setContentView(inflate);
        setData();
    }

    /**
     * Acts only while the dialog is showing, so a repeated call, or one before showDia, won't
     * unregister the receiver twice, which would throw IllegalArgumentException. Dismissing fires
     * the listener that clears the static instance.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            if (myBrodcastReciver != null) {
                activity.unregisterReceiver(myBrodcastReciver);
            }
            dialog.dismiss();
        }
    }

    /**
     * Does nothing when setView dropped the dialog because parameters were missing.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Opens payUrl with a VIEW intent only if the package checked here is installed; otherwise it
     * shows a resource toast and the link is not opened.
     */
    private void weixinPay() {
        if (CommonUtils.isAppInstalled(activity, "com.tencent.mm")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(payUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
        } else {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_wjcdwx"));
        }
    }

    /**
     * Works like weixinPay for alipay links, checking a different package and toast resource.
     */
    private void alipay() {
        if (CommonUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(payUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
        } else {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_wjcdzfb"));
        }
    }

    /**
     * On a com.refrash_pay_view broadcast, POSTs the same enriched hashMap to the pay center
     * again, reloading the page; the null check skips the post when there is no WebView.
     */
    class MyBrodcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView != null) {
                String poatData = CommonUtils.getPoatData(hashMap);
                webView.postUrl(UrlUtils.PAY_CENTER, poatData.getBytes(Charset.forName("utf-8")));
                Log.e("string", "刷新界面 ");

            }
        }
    }


}
