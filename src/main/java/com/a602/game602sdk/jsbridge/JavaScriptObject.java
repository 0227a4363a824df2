/*
 * Exposes methods to JavaScript running in a WebView and turns most calls into Handler messages,
 * so the dialog, toast, clipboard, payment and login work runs on the Handler's thread rather than
 * the bridge thread. Each bridge method posts one of the message codes below, sometimes with a
 * string payload in msg.obj, and handleMessage switches on that code. A few calls act directly
 * instead: the WeChat helpers, the device id, the SDK version string and the back-button flag.
 * Dialing a number passes through a permission request, and the number is kept in a field until
 * the result arrives.
 */
package com.a602.game602sdk.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.CusServersViewDialog;
import com.a602.game602sdk.activity.PayWebViewDialog;
import com.a602.game602sdk.activity.SetPasswprdViewDialog;
import com.a602.game602sdk.activity.SetPhoneNumDialog;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.permission.PermissionsCallback;
import com.a602.game602sdk.permission.PermissionsManager;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.GdtActionUtils;
import com.a602.game602sdk.utils.KuaiShouSdk;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.wxtool.WxUtil;

public class JavaScriptObject {

    /**
     * Sent as the payment type to the three tracking success callbacks in the V2 payment case;
     * because it is public and not final, whatever value it holds when that message is handled is
     * what gets sent.
     */
    public static String APP_PAY_TYPE = "PTB";
    private Activity activity;
    /**
     * Message codes: each is posted by one bridge method and handled by one case in handleMessage,
     * so the values must stay distinct.
     */
    private static final int APP_EXIT_PAY = 1;//充值界面关闭
    private static final int APP_SHOW_TOAST = 2;//显示toast
    private static final int APP_COPY_TEXT = 3;//复制文本
    private static final int APP_BIND_MOBILE=4;//绑定手机号
    private static final int APP_REAL_NAME=5;//实名认证
    private static final int APP_PAY_SCCESS=6;//支付成功
    private static final int APP_PAY_SCCESS_V2=7;//支付成功V2
    private static final int APP_COPY_ORDER=8;//复制订单号
    private static final int APP_PASS_TOAST=9;//显示toast 传入toast内容
    private static final int APP_SWICH_LOGIN=10;//重新登陆
    private static final int APP_SET_PASSWORD=11;//设置密码
    private static final int APP_CALL_SERVERS=12;//显示客服界面
    private static final int CLOSE_HB_VIEW=13;//关闭红包界面
    private static final int APP_CALL_NUMBER=14;//拨打电话
    private static final int APP_EXIT_WEB=15;//关闭Webview

    public JavaScriptObject(Activity activity) {
        this.activity = activity;
    }

    /**
     * Built without a Looper argument, so it delivers to the Looper of the thread that constructs
     * this object; the WebView calls the bridge methods on another thread, and they only post
     * here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APP_EXIT_PAY:
                  PayWebViewDialog.getIntence(activity).closDia();
                    break;
                // Shows the text and also copies it to the clipboard.
                case APP_SHOW_TOAST:
                    ToastUtils.showText(msg.obj.toString());
                    CommonUtils.copytText(activity, msg.obj.toString());
                    break;
                case APP_COPY_TEXT:
                    CommonUtils.copytText(activity, msg.obj.toString());
                    break;
                case APP_BIND_MOBILE:
                    SetPhoneNumDialog.getIntence(activity,"","").showDia();
                    break;
                case APP_REAL_NAME:
                    Game602Sdk.getIntence().callRealNameVertify();
                    break;
                case APP_PAY_SCCESS:
                    Game602Sdk.getIntence().setAction(10);
                    break;
                // Reports the payment to the three tracking SDKs with APP_PAY_TYPE, then makes the
                // same setAction call as the plain success case and closes the payment dialog.
                case APP_PAY_SCCESS_V2:
                    //需要传递不同的充值方式过去
                    //头条支付成功回调
                    TouTiaoSdk.getTouTiaoSdk().paySuccess(APP_PAY_TYPE);
                    //广点通支付成功回调
                    GdtActionUtils.getIntence().gdtPayAPP(APP_PAY_TYPE);
                    //快手支付成功回调
                    KuaiShouSdk.getKuaiShouSdk().paySuccess(APP_PAY_TYPE);
                    Game602Sdk.getIntence().setAction(10);
                    PayWebViewDialog.getIntence(activity).closDia();
                    break;
                case APP_COPY_ORDER:
                    // Starts with one string resource name and switches to the other only when
                    // copytText returns true, so the toast reflects whether the copy worked.
                    String copyText="w668_ddfzsb";
                    if (CommonUtils.copytText(activity, msg.obj.toString())){
                        copyText="w668_ddxxfz";
                    }
                    ToastUtils.showText(CommonUtils.getStringId(activity,copyText));
                    break;
                case APP_PASS_TOAST:
                    ToastUtils.showText(msg.obj.toString());
                    break;
                case  APP_SWICH_LOGIN:
                    // The dialog returned by DialogUtils.showLeftDia is dismissed before the login
                    // switch; the password, customer-service and red-packet cases dismiss it the
                    // same way.
                    DialogUtils.showLeftDia(activity).dismiss();
                    Game602Sdk.getIntence().SwichLogin();
                    break;
                case  APP_SET_PASSWORD:
                    DialogUtils.showLeftDia(activity).dismiss();
                   
                    // A null or empty payload opens the password dialog with an empty title
                    // argument, and any other text opens it with the w668_xgmm string resource, so
                    // the page's text only picks between the two and is never shown itself.
                    if (msg.obj==null||TextUtils.isEmpty(msg.obj.toString())){
                        SetPasswprdViewDialog.getIntence(activity,"").showDia();
                    }else {
                        SetPasswprdViewDialog.getIntence(activity,CommonUtils.getStringId(activity,"w668_xgmm")).showDia();
                    }

                    break;
                case APP_CALL_SERVERS:
                    DialogUtils.showLeftDia(activity).dismiss();

                    CusServersViewDialog.getIntence(activity,"客服").showDia();
                    break;

                // callNumber stored the number in phoneNum before posting this message; the dial
                // happens in permissionsCallback, and only if the permission is granted.
                case APP_CALL_NUMBER:
                    // 申请拨打电话权限
                    PermissionsManager.getManager(activity)
                            .request(Manifest.permission.CALL_PHONE)
                            .execute(permissionsCallback);
                    break;


                case CLOSE_HB_VIEW:
                    DialogUtils.showLeftDia(activity).dismiss();
                    break;
                case APP_EXIT_WEB:
                    WebViewDialog.getIntence(activity,"","").closDia();
                    break;
            }
        }
    };
    /**
     * Receives the CALL_PHONE result: on grant it opens the dialer, otherwise it shows a toast
     * asking the user to grant the permission.
     */
    private PermissionsCallback permissionsCallback = new PermissionsCallback() {
        @Override
        public void onResult(boolean granted) {
            Log.e("stringg", "onResult: granted="+granted );
            if (granted){
                callPhone();
            }else {
                  ToastUtils.showText("只有授予权限才能拨打电话哦");
            }
        }
    };
    /**
     * Written by callNumber on the bridge thread and read by callPhone after the permission
     * result; a second callNumber before that result replaces the number.
     */
    String phoneNum="";
    // 拨打电话的代码
    private void callPhone(){
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
        // with an empty phoneNum the URI is just "tel:".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
}

    @JavascriptInterface
    public void copyText(String cp) {
        Message.obtain(handler, APP_COPY_TEXT, cp).sendToTarget();
    }

    @JavascriptInterface
    public void showToast(String content) {
        Message.obtain(handler, APP_SHOW_TOAST, content).sendToTarget();
    }
    @JavascriptInterface
    public void closeView() {
        Message.obtain(handler, APP_EXIT_PAY).sendToTarget();
    }

    @JavascriptInterface
    public void bindMobile() {
        // The empty string payload is ignored by the bind-mobile case.
        Message.obtain(handler, APP_BIND_MOBILE,"").sendToTarget();
    }

    @JavascriptInterface
    public void bindWx() {
        // Runs directly on the bridge thread without going through the handler, as shareWx does.
        WxUtil.getIntence().wxLogin();
    }

    @JavascriptInterface
    public void shareWx(String title,String desc,String url,String thumbImage) {
        WxUtil.getIntence().wxShear(title,desc,url,thumbImage);
    }
    @JavascriptInterface
    public void callRealName() {
        Message.obtain(handler, APP_REAL_NAME).sendToTarget();
    }
    @JavascriptInterface
    public void paySuccess() {
        Message.obtain(handler, APP_PAY_SCCESS).sendToTarget();
    }
    //支付成功V2
    @JavascriptInterface
    public void paySuccess_V2() {
        Message.obtain(handler, APP_PAY_SCCESS_V2).sendToTarget();
    }
    //复制订单号
    @JavascriptInterface
    public void copyOrder(String cp) {
        Message.obtain(handler, APP_COPY_ORDER,cp).sendToTarget();
    }
    @JavascriptInterface
    public String getDeviceId() {
        // Returned synchronously to the page, so the id is computed on the bridge thread.
        return CommonUtils.getDeviceId(activity);
    }


    @JavascriptInterface
    public String getSDKVersion() {
        return  "20.1.1";
    }

    @JavascriptInterface
    public void passToast(String message) {
        Message.obtain(handler, APP_PASS_TOAST,message).sendToTarget();
    }
    //重新登陆
    @JavascriptInterface
    public void swichLogin() {
        Message.obtain(handler, APP_SWICH_LOGIN,"").sendToTarget();
    }
    //设置密码
    @JavascriptInterface
    public void setPassword(String message) {
        Message.obtain(handler, APP_SET_PASSWORD,message).sendToTarget();
    }

    //显示客服界面
    @JavascriptInterface
    public void  callServers(){
        Message.obtain(handler, APP_CALL_SERVERS,"").sendToTarget();
    }
    @JavascriptInterface
    public void  setBackFlag(boolean isback){
       //设置返回的标志位,是否需要返回按钮点击
         CommonUtils.WebViewGoBackFlag=isback;
    }
    //关闭红包界面
    @JavascriptInterface
    public void  closeHbView(){
        Message.obtain(handler, CLOSE_HB_VIEW).sendToTarget();
    }
    //callNumber  拨打电话
    @JavascriptInterface
    public void  callNumber(String phoneNumber){
         // Stored before posting so that the handler and the later permission callback both see
         // this number.
         phoneNum=phoneNumber;
        Message.obtain(handler, APP_CALL_NUMBER).sendToTarget();
    }
    //关闭Webview
    @JavascriptInterface
    public void  closeWebView(){
        // Closes the WebViewDialog instance obtained with empty title and URL arguments.
        Message.obtain(handler, APP_EXIT_WEB).sendToTarget();

    }

}
