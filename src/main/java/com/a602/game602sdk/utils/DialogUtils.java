/*
 * Builds and shows the SDK's dialogs from layouts, view ids and styles looked up by name through
 * CommonUtils: a bind prompt, an exit confirmation with an ad image, a left-edge web drawer, a
 * loading dialog, a message box and two notice panels. Most methods call show() before wiring
 * listeners and return the Dialog so callers can dismiss it; showLoading and showLeftDia return
 * without showing. Button handlers feed back into the Game602Sdk singleton, toggling the float
 * view, starting wxLogin or reporting action codes. Session values from ToolsBeanUtils are
 * appended as query parameters to UrlUtils prefixes. Only the left drawer is cached, per Activity,
 * in the static dialogLeft.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.WebViewHbDialog;
import com.a602.game602sdk.bean.ExitBean;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.view.RadiuImageView;

public class DialogUtils {

    /**
     * Holds one Dialog across calls; it is bound to the Activity it was made for, and later calls
     * with that Activity only replace its content and window size.
     */
    private static Dialog dialogLeft;

    /**
     * The dialog cannot be closed by the back key or an outside touch, so one of its two buttons
     * is the only way out.
     */
    public static Dialog showBindWx(final Activity context) {

        View bindWxView = View.inflate(context, CommonUtils.getLyoutId(context, "s602_dia_bind_wx_layout"), null);

        RelativeLayout mRlaLayout = (RelativeLayout) bindWxView.findViewById(CommonUtils.getVId(context, "rla_dia_bdwx_layout"));
        // Same 360 by 310 frame sizing as the exit and notice dialogs.
        ViewSizeUtils.setSizeL(context, mRlaLayout, 360, 310, 0, 0, 0, 0);

        //立即绑定
        View mRightNow = bindWxView.findViewById(CommonUtils.getVId(context, "btn_right_now_bind"));
        //稍后
        View mLaterBind = bindWxView.findViewById(CommonUtils.getVId(context, "btn_bind_ljxq"));


        final Dialog mDia = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        mDia.setContentView(bindWxView);
        mDia.setCanceledOnTouchOutside(false);

        mDia.setCancelable(false);
        mDia.show();
        /**
         * 稍后
         */
        mLaterBind.setOnClickListener(new View.OnClickListener() {
            // "Later" closes the prompt and opens a red-packet web dialog. The parameters are
            // appended raw right after the prefix with no separator, e.g. token t1, game id 5,
            // server s9 gives prefix + "login_token=t1&game_id=5&serverid=s9"; with no role yet
            // the server id is empty, as in showLeftDia.
            @Override
            public void onClick(View v) {
                mDia.dismiss();
                //领取红包
                //载入红包web
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
                RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();

                StringBuffer mStringBuffer = new StringBuffer();
                mStringBuffer.append(UrlUtils.SHOW_FLAOT_VIEW_HB);
                mStringBuffer.append("login_token=" + gameUserBean.getLogin_token());
                mStringBuffer.append("&game_id=" + statistic.getGameid());
                mStringBuffer.append("&serverid=" + (roleInfo == null ? "" : roleInfo.getServerId()));

                WebViewHbDialog.getIntence(context, "红包", mStringBuffer.toString()).showDia();

            }
        });
        /**
         * 立即绑定
         */
        mRightNow.setOnClickListener(new View.OnClickListener() {
            // The prompt is dismissed before the login flow starts, so it is not left behind it.
            @Override
            public void onClick(View v) {
                mDia.dismiss();
                Game602Sdk.getIntence().wxLogin();
            }
        });

        return mDia;
    }

    /**
     * The back key can still cancel this dialog, because only outside-touch cancel is turned off;
     * that does what the cancel button does.
     * The key from data is the image source handed to ImageUtils, and the value is the link opened
     * when the image is tapped.
     */
    public static Dialog showExit(final Activity context, ExitBean.DataBean data) {
        View mExitView = View.inflate(context, CommonUtils.getLyoutId(context, "s602_dia_exit_layout"), null);

        LinearLayout mLinearLayout = (LinearLayout) mExitView.findViewById(CommonUtils.getVId(context, "lin_dia_exit_layout"));

        ViewSizeUtils.setSizeL(context, mLinearLayout, 360, 310, 0, 0, 0, 0);

        //跳转图片、广告图
        final RadiuImageView mImageHeard = (RadiuImageView) mExitView.findViewById(CommonUtils.getVId(context, "iv_exit_pic"));

        mImageHeard.setRadiu(context, 10);

        ViewSizeUtils.setSizeL(context, mImageHeard, 360, 154, 0, 0, 0, 0);
        // Copied into finals so the click listeners below can capture them.
        final String key = data.getKey();
        final String value = data.getValue();
        //确认退出按钮
        final View mConfirmBtn = mExitView.findViewById(CommonUtils.getVId(context, "btn_exit_dia"));

        ViewSizeUtils.setSizeL(context, mConfirmBtn, 280, 48, 0, 22, 0, 0);

        final View mCanleBtn = mExitView.findViewById(CommonUtils.getVId(context, "btn_exit_cancel"));
        ViewSizeUtils.setSizeL(context, mCanleBtn, 280, 48, 0, 16, 0, 0);

        final Dialog mExitDia = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        mExitDia.setContentView(mExitView);
        mExitDia.setCanceledOnTouchOutside(false);
        mExitDia.show();
        //显示广告图
        ImageUtils.getIntence().setImage(context, mImageHeard, key);
        //隐藏悬浮窗
        Game602Sdk.getIntence().hintFloatView();
        //确定退出游戏
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDia.dismiss();
                // 销毁当前页面
                ActivityManagerUtils.getAppManager().finishActivity();

                // Confirm reports action 7 and cancel reports action 9 to the SDK; both values are
                // passed through unchanged.
                Game602Sdk.getIntence().setAction(7);

                // Clears the real-name flag and tears down its timer, so nothing from it keeps
                // running after the game is left.
                RealNameTimeHandler.getIntence().setRealName(false);
                RealNameTimeHandler.getIntence().destoryHandler();
            }
        });

        //取消
        mCanleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDia.dismiss();
                //显示悬浮窗
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(9);
            }
        });
        //返回键取消
        mExitDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(9);
            }
        });
        //广告跳转
        mImageHeard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes a tap on the image do nothing, and the dialog stays open.
                if (!TextUtils.isEmpty(value)) {
                    mExitDia.dismiss();
                    // 取消退出游戏，悬浮窗恢复
                    Game602Sdk.getIntence().showFloatView();
                    //用系统浏览器打开
                    CommonUtils.openSystemWeb(context, value);
                }
            }
        });
        return mExitDia;
    }


    public static Dialog showLeftDia(final Activity context) {
        // Current display width in pixels, the base for the drawer width below.
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        //判断横竖屏
        boolean mOrientation = CommonUtils.getScreenOrientation(context);

        int mPerWidth;// 浮窗显示宽度
        // Integer math multiplies first: a width of 1920 gives 1920*2/3 = 1280 when
        // getScreenOrientation is true, and a width of 1080 gives 1080*9/10 = 972 when it is
        // false.
        if (mOrientation) {
            mPerWidth = width * 2 / 3;
        } else {
            mPerWidth = width * 9 / 10;
        }


        View mLeftDiaView = View.inflate(context, CommonUtils.getLyoutId(context, "s602_left_dia_layout"), null);
        //左侧浮窗网页
        WebView mWebView = (WebView) mLeftDiaView.findViewById(CommonUtils.getVId(context, "left_dia_web"));
        WebSettings mSettings = mWebView.getSettings();

        mSettings.setUseWideViewPort(true);
        mSettings.setDefaultTextEncodingName("UTF-8");
        mSettings.setJavaScriptEnabled(true);
        mSettings.setAppCacheEnabled(true);

        mSettings.setLoadWithOverviewMode(true);


        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mSettings.setDomStorageEnabled(true);
        mSettings.setBlockNetworkImage(false);
        // Page scripts can call methods of JavaScriptObject through the global name AndroidObject.
        mWebView.addJavascriptInterface(new JavaScriptObject(context), "AndroidObject");

        //设置setWebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  拦截包含url的链接
                if (url.contains("url")) {
                    return true;
                }
                // Only the drawer page's origin stays here with the bridge; other pages open in the browser.
                Uri from = Uri.parse(UrlUtils.SHOW_FLAOT_VIEW_HB_H);
                if (url.startsWith("http") && !url.startsWith(from.getScheme() + "://" + from.getAuthority() + "/")) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        //setWebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title.contains(CommonUtils.getStringId(context, "w668_wywfdk"))) {
                    return;
                } else if (title.contains("404")) {
                    return;
                }
            }
        });

        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
        // Defaults to empty, so a missing role yields "serverid=" with no value; the user and
        // statistic beans are used without a null check.
        String mServerId = "";
        if (roleInfo != null) {
            mServerId = roleInfo.getServerId();
        }
        StringBuffer mStringBuffer = new StringBuffer();
        mStringBuffer.append(UrlUtils.SHOW_FLAOT_VIEW_HB_H);
        mStringBuffer.append("login_token=" + gameUserBean.getLogin_token());
        mStringBuffer.append("&game_id=" + statistic.getGameid());
        mStringBuffer.append("&serverid=" + mServerId);
        Log.e("string", "showLeftDia: " + UrlUtils.SHOW_FLAOT_VIEW_HB_H);

        mWebView.loadUrl(mStringBuffer.toString());

        // The WebView this call replaces, destroyed once it is out of the dialog.
        WebView mOldWebView = dialogLeft == null ? null : (WebView) dialogLeft.findViewById(CommonUtils.getVId(context, "left_dia_web"));
        // Created on the first call, and again for each new Activity, with the s602_dialog_left style.
        if (dialogLeft == null || dialogLeft.getOwnerActivity() != context) {
            //动态样式转换
            dialogLeft = new Dialog(context, CommonUtils.getStyleId(context, "s602_dialog_left"));
            dialogLeft.setOwnerActivity(context);
        }

        // Each call swaps in the freshly inflated view and its new WebView, so the page is
        // reloaded every time.
        dialogLeft.setContentView(mLeftDiaView);
        if (mOldWebView != null) {
            mOldWebView.destroy();
        }
        dialogLeft.setCanceledOnTouchOutside(true);
        Window window = dialogLeft.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the left edge at the computed width and full screen height.
        params.gravity = Gravity.LEFT;
        params.width = mPerWidth;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        // Set again on every call, replacing the previous listener. Any dismissal, whether by the
        // close icon, an outside touch or the back key, shows the float view again.
        dialogLeft.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //显示悬浮窗
                Game602Sdk.getIntence().showFloatView();
            }
        });

        mLeftDiaView.findViewById(CommonUtils.getVId(context, "iv_left_dia_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLeft.dismiss();
            }
        });
        // Returned without show(); the caller must show it.
        return dialogLeft;
    }

    /**
     * 加载dialog
     */
    public static Dialog showLoading(Context useContext) {

        View vLoadingDia = View.inflate(useContext, CommonUtils.getLyoutId(useContext, "s602_dia_loading_layout"), null);

        final Dialog mLoadingDia = new Dialog(useContext, CommonUtils.getStyleId(useContext, "s602_activity_dialog"));

        mLoadingDia.setContentView(vLoadingDia);

        mLoadingDia.setCanceledOnTouchOutside(false);
        mLoadingDia.show();
        return mLoadingDia;
    }

    /**
     * The caller's view becomes the content directly, so it must not already have a parent. The
     * dialog is not cancelable, so it can only be closed through the returned reference.
     */
    public static Dialog showMassage(Context context, View eventMassage) {

        Dialog mMsgDia = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        mMsgDia.setContentView(eventMassage);
        mMsgDia.setCancelable(false);
        mMsgDia.show();
        return mMsgDia;
    }

    /**
     * Loads the given URL into a WebView inside a fixed frame. Only the close area dismisses the
     * dialog, because cancel by the back key or an outside touch is turned off.
     */
    public static Dialog showNotice(final Activity context, String url) {

        final View mNoticeDiaView = View.inflate(context, CommonUtils.getLyoutId(context, "s602_dia_notice_layout"), null);
        RelativeLayout mRelLayout;
        mRelLayout = (RelativeLayout) mNoticeDiaView.findViewById(CommonUtils.getVId(context, "lin_dia_notice_layout"));
        ViewSizeUtils.setSizeL(context, mRelLayout, 360, 310, 0, 0, 0, 0);
        View mViewClo = mNoticeDiaView.findViewById(CommonUtils.getVId(context, "ral_dia_notice_colose"));
        // The close control is a 32 by 32 touch area holding a 14 by 14 icon.
        ViewSizeUtils.setSizeR(context, mViewClo, 32, 32, 320, 8, 0, 0);
        View mImageClo = mNoticeDiaView.findViewById(CommonUtils.getVId(context, "iv_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, mImageClo, 14, 14, 8, 8, 0, 0);
        WebView mWebView;
        mWebView = (WebView) mNoticeDiaView.findViewById(CommonUtils.getVId(context, "web_notice_dia"));
        WebSettings mWebsettings = mWebView.getSettings();
        mWebsettings.setDefaultTextEncodingName("UTF-8");

        mWebsettings.setAllowContentAccess(true);// 默认可以对webview里的内容进行访问，这里显式说明一遍。

        /** 设置是否开启JavaScript脚本 */
        mWebsettings.setJavaScriptEnabled(true);

        /** 设置是否允许JavaScript自动打开窗口 */
        mWebsettings.setJavaScriptCanOpenWindowsAutomatically(false);

        /** 设置WebView是否允许访问文件 */
        mWebsettings.setAllowFileAccess(true);

        /** 设置WebView布局的算法 */
        mWebsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        /** 设置WebView是否支持缩放 */
        mWebsettings.setSupportZoom(false);

        mWebsettings.setBuiltInZoomControls(false);

        /** 设置WebView是否使用宽视口 */
        mWebsettings.setUseWideViewPort(true);

        /** 设置WebView是否使用预览模式加载界面 */
        mWebsettings.setLoadWithOverviewMode(true);

        /** 开启应用缓存 */
        mWebsettings.setAppCacheEnabled(true);

        /** 开启数据库存储 */
        mWebsettings.setDatabaseEnabled(true);

        /** 开启DOM存储 */
        mWebsettings.setDomStorageEnabled(true);

        /** 开启地理定位 */
        mWebsettings.setGeolocationEnabled(true);

        /** 设置缓存大小 */
        mWebsettings.setAppCacheMaxSize(Long.MAX_VALUE);

        /** 设置支持插件 */
        mWebsettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        /** 设置WebView加载页面的优先级 */
        mWebsettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        /** 设置webview 不使用缓存 */
        mWebsettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebsettings.setSupportMultipleWindows(false);

        /** 载入网页 */

        mWebView.loadUrl(url);

        final Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));

        dialog.setContentView(mNoticeDiaView);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        dialog.show();

        mViewClo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Records that the notice has been shown before the float view is restored.
                Game602Sdk.getIntence().setShowNotice(true);
                //显示悬浮窗
                Game602Sdk.getIntence().showFloatView();
            }
        });

        return dialog;
    }

    /**
     * Uses the same frame and close control as showNotice, but with a static layout and no
     * WebView.
     */
    public static Dialog showRzNotice(final Activity context) {

        final View mNoticeDiaView = View.inflate(context, CommonUtils.getLyoutId(context, "s602_dia_rename_notice_layout"), null);
        RelativeLayout mRelLayout;
        mRelLayout = (RelativeLayout) mNoticeDiaView.findViewById(CommonUtils.getVId(context, "lin_dia_notice_layout"));
        ViewSizeUtils.setSizeL(context, mRelLayout, 360, 310, 0, 0, 0, 0);
        View mViewClo = mNoticeDiaView.findViewById(CommonUtils.getVId(context, "ral_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, mViewClo, 32, 32, 320, 8, 0, 0);
        View mImageClo = mNoticeDiaView.findViewById(CommonUtils.getVId(context, "iv_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, mImageClo, 14, 14, 8, 8, 0, 0);
        final Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        dialog.setContentView(mNoticeDiaView);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        dialog.show();

        mViewClo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Game602Sdk.getIntence().setShowNotice(true);
                //显示悬浮窗
                Game602Sdk.getIntence().showFloatView();
            }
        });

        return dialog;
    }
}
