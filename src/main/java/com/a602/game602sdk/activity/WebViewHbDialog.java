/*
 * Shows a web page in a non-cancelable Dialog, following the same construction chain as
 * WebViewDialog: initDialog, then setView, then setData, which loads the address. getIntence
 * reuses the shared instance only when it was built for the same title and address and its
 * activity is still alive. The user agent is left unchanged, the layout is a separate one with no
 * explicit sizing, and the back button always dismisses instead of walking history. Navigation
 * routing and the progress-bar handling match WebViewDialog, and dismissing clears the shared
 * instance.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;

public class WebViewHbDialog {

    /**
     * getIntence reads this activity's destroyed state, together with title and url, to decide
     * whether to reuse the instance.
     */
    private Activity activity;
    private final String title;
    private final String url;

    private LinearLayout baseLayout;
    private View ivPublicBack;
    private WebView webView;
    private Dialog dialog;
    private View inflate;
    private ProgressBar progress;
    /**
     * Set by getIntence and cleared both by the dismiss listener and by getIntence when the
     * request differs.
     */
    private static WebViewHbDialog webViewDialog;

    private WebViewHbDialog(Activity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        initDialog();
    }

    /**
     * An instance built for "a.html" that is then asked for "b.html" is dropped and replaced.
     * TextUtils.equals treats two nulls as equal, so a null title matches a null title.
     */
    public static WebViewHbDialog getIntence(Activity activity, String title, String url) {
        // A page of a destroyed activity, or of another title or address, is not shown again.
        if (webViewDialog != null && (webViewDialog.activity.isDestroyed()
                || !TextUtils.equals(webViewDialog.title, title) || !TextUtils.equals(webViewDialog.url, url))) {
            // Only the static reference is cleared here. The dropped instance's Dialog is not
            // dismissed by this code.
            webViewDialog = null;
        }
        if (webViewDialog == null) {
            synchronized (WebViewHbDialog.class) {
                // The second null check inside the lock keeps two racing callers from each
                // building a dialog.
                if (webViewDialog == null) {
                    webViewDialog = new WebViewHbDialog(activity, title, url);
                }
            }
        }
        return webViewDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
        dialog.setCancelable(false);// 弹出后会点击屏幕或物理返回键，dialog不消失
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the reference on dismiss means a later getIntence call rebuilds the
                // dialog and reloads the page.
                if (webViewDialog != null)
                    webViewDialog = null;
            }
        });
        // Must follow Dialog creation, because setView sets the content view and then calls
        // setData.
        setView();
    }

    /**
     * 设置web数据
     */
    @SuppressLint("AddJavascriptInterface")
    private void setData() {
        // Unlike WebViewDialog, the user agent string is not modified here.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);// 支持viewport
        settings.setDefaultTextEncodingName("UTF-8");// 设置默认utf-8编码
        settings.setJavaScriptEnabled(true);// 支持js
        settings.setAppCacheEnabled(true);// 开启缓存
        settings.setLoadWithOverviewMode(true);// 自适应屏幕
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// js自动弹出窗口
        settings.setDomStorageEnabled(true); // 让JavaScript可以操作localStorage

        //允许web页面加载网络图片
        settings.setBlockNetworkImage(false);

        if (!TextUtils.isEmpty(title)) {
            if (title.contains("协议")) {
            }
        }
        // With JavaScript enabled, scripts on any page loaded in this WebView can call the
        // JavaScriptObject methods under the name AndroidObject.
        webView.addJavascriptInterface(new JavaScriptObject(activity), "AndroidObject");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    progress.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a substring test on the full address. Any link containing "url" anywhere
                // closes the dialog without loading.
                if (url.contains("url")) {
                    // 关闭当前对话框
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    return true;
                }
                // Only the opened page's origin stays here with the bridge; other pages open in the browser.
                Uri from = Uri.parse(WebViewHbDialog.this.url);
                if (url.startsWith("http") && !url.startsWith(from.getScheme() + "://" + from.getAuthority() + "/")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setProgress(newProgress);// 设置进度值
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // A title containing the resource text or "404" hides the progress bar.
                if (title.contains(CommonUtils.getStringId(activity, "w668_wywfdk")) || title.contains("404")) {
                    // 没有网络或链接错误时隐藏进度条
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Loading begins during construction, before showDia.
        webView.loadUrl(url);
    }

    private void setView() {
        // This layout differs from WebViewDialog's, and it gets no ViewSizeUtils sizing or v_base
        // hiding.
        inflate = View
                .inflate(activity, CommonUtils.getLyoutId(activity, "s602_hb_web_view_activity_layout"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_web_base_layout"));
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);
        // 设置标题
        if (!TextUtils.isEmpty(title)) {
            TextView tvPublicTitle = (TextView) inflate
                    .findViewById(CommonUtils.getVId(activity, "tv_public_title"));
            tvPublicTitle.setText(title);
        }
        webView = (WebView) inflate.findViewById(CommonUtils.getVId(activity, "web_view"));
        progress = (ProgressBar) inflate.findViewById(CommonUtils.getVId(activity, "web_progressBar"));
        ivPublicBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The back button dismisses straight away, even when the WebView has earlier
                    // pages in its history.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        setData();
    }

    /**
     * Shows the Dialog. The page was already requested in setData.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
