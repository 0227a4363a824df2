/*
 * Shows the player's account panel as one shared dialog that the user cannot cancel. Construction
 * inflates the layout, sizes its rows and registers a broadcast receiver. It then posts a
 * user-info request whose reply reaches handler, which fills in the name, masked phone number,
 * password state and real-name fields. Row clicks open the password, phone, real-name, order-list
 * and account-switch flows. Dismissing the dialog clears the static instance, so the next
 * getIntence call builds a fresh one. A "com.mine_refrash" broadcast, which SetPasswprdViewDialog
 * sends after a password change, makes the open instance request its data again.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.GetUserInforBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;

public class PersonCenterViewDialog {


    /**
     * Shared instance; getIntence sets it and the dismiss listener resets it to null, so it only
     * lives while one dialog exists.
     */
    private static PersonCenterViewDialog personCenterViewDialog;
    private final String title;
    private Activity activity;
    private View inflate;
    private Dialog dialog;
    private LinearLayout baseLayout;

    private TextView tvName;
    private TextView tvBdPhone;
    private TextView tvPassword;
    private TextView tvReaName;
    private ImageView ivBdsjh;
    private ImageView ivSmrz;
    private View ivPublicBack;
    private MyBrocastReceiver myBrocastReceiver;

    private LinearLayout linSetPhone;
    private LinearLayout linSetSmrz;
    private LinearLayout linSwichLogin;

    /**
     * Receives the reply posted through HttpUtils.postUserInfor. Every message is cast to
     * GetUserInforBean.DataBean, so nothing else may be sent to it. The no-argument constructor
     * binds it to the looper of the thread that builds this object.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            GetUserInforBean.DataBean userBean = (GetUserInforBean.DataBean) msg.obj;

            int is_set_password = userBean.getIs_set_password(); //用户是否设置密码
            String username = userBean.getUser_name(); //用户名称
            String mobile = userBean.getMobile(); //用户手机号
            String fcm = userBean.getFcm(); //是否有效防沉迷信息
            String idcard = userBean.getIdcard(); //实名认证 身份证
            String truename = userBean.getTruename(); //实名认证 名称

            // Any value other than 1 counts as no password. The w668_wsz text set here is what the
            // password row's click handler compares against to pick the dialog title.
            if (is_set_password != 1){
                tvPassword.setText(CommonUtils.getStringId(activity, "w668_wsz"));
                tvPassword.setTextColor(Color.RED);
            }else {
                tvPassword.setText(CommonUtils.getStringId(activity, "w668_xg"));
                tvPassword.setTextColor(Color.parseColor("#B8B8B8"));
            }

            if (!TextUtils.isEmpty(mobile)){
                phoneNum = mobile;
                tvBdPhone.setText(mobile + "   解绑");
                // Numbers of 11 or more characters keep their first three characters and
                // everything from index 7, so 13812345678 becomes 138****5678 followed by the
                // unbind label; shorter numbers are shown in full.
                if (mobile.length() >= 11){
                    String phonePrefix = mobile.substring(0, 3);
                    String phoneSuffix = mobile.substring(7);
                    tvBdPhone.setText(phonePrefix+"****"+phoneSuffix+"   解绑");
                }
            }

            if (!TextUtils.isEmpty(username)){
                tvName.setText(username);
            }

            // Once an ID card is present, the real-name row is locked: its icon is hidden and the
            // row is disabled, so the real-name dialog cannot be opened from it. An empty idcard
            // leaves the row as it was.
            if (!TextUtils.isEmpty(idcard)){
                if (!TextUtils.isEmpty(truename)){
                    tvReaName.setText(truename + "  " + idcard);
                }else {
                    tvReaName.setText(idcard);
                }
                ivSmrz.setVisibility(View.GONE);
                linSetSmrz.setEnabled(false);
            }

            if (TextUtils.equals("0",fcm)){

            }

        }
    };
    /**
     * Empty until a reply supplies a mobile number; the phone row passes it to SetPhoneNumDialog.
     */
    private String phoneNum = "";


    private PersonCenterViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * 双重锁机制，获得 PersonCenterViewDialog 的单例
     *
     * @param activity 宿主 activity
     * @return 单例 PersonCenterViewDialog
     */
    public static PersonCenterViewDialog getIntence(Activity activity, String title) {
        // Double-checked creation: the first caller's activity and title are kept, and later calls
        // return the existing instance and ignore their arguments until the dialog is dismissed or
        // its activity is destroyed.
        if (personCenterViewDialog == null || personCenterViewDialog.activity.isDestroyed()) {
            synchronized (PersonCenterViewDialog.class) {
                if (personCenterViewDialog == null || personCenterViewDialog.activity.isDestroyed()) {
                    personCenterViewDialog = new PersonCenterViewDialog(activity, title);
                }
            }
        }
        return personCenterViewDialog;
    }


    /**
     * 初始化 dialog
     */
    private void initDialog() {
        // The dialog must exist before setView, which calls setContentView on it.
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));

        // Neither an outside touch nor the back key closes it; only closDia dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 当 dialog 关闭销毁时才需要被销毁
                if (personCenterViewDialog != null) {
                    // Clearing the static lets getIntence build a new dialog next time. Removing
                    // pending messages keeps a late user-info reply from updating the views of a
                    // closed dialog.
                    personCenterViewDialog = null;
                }
                handler.removeCallbacksAndMessages(null);
            }
        });

        setView();
    }


    /**
     * dialog 事件监听
     */
    private void initListener() {

        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });

        inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = "";
                // The title decides which pane SetPasswprdViewDialog shows. If the label still
                // reads w668_wsz (no password yet), the title is w668_szmm; otherwise it is
                // w668_xgmm, which that dialog treats as a password change.
                if (TextUtils.equals(CommonUtils.getStringId(activity, "w668_wsz"),tvPassword.getText().toString().trim())){
                    title = CommonUtils.getStringId(activity, "w668_szmm");
                }else {
                    title = CommonUtils.getStringId(activity, "w668_xgmm");
                }
                SetPasswprdViewDialog.getIntence(activity, title).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "lin_order_list")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                String token = gameUserBean.getLogin_token();
                String id = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                // Appends the stored login token and game id as query parameters, e.g.
                // OPEN_ORDER_LIST?login_token=T&game_id=G, and opens the result in WebViewDialog.
                String url = UrlUtils.OPEN_ORDER_LIST+"?login_token="+token+"&game_id="+id;
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "dd"),url).showDia();
            }
        });

        linSwichLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts com.close, closes this dialog (which unregisters its receiver), then
                // asks Game602Sdk to switch account.
                activity.sendBroadcast(new Intent("com.close"));
                closDia();
                Game602Sdk.getIntence().SwichLogin();
            }
        });

        linSetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder written by setData contains 可解绑; any other text means the
                // handler filled in a number.
                if (!(""+tvBdPhone.getText()).contains("可解绑")){ //判断是否绑定
                    SetPhoneNumDialog.getIntence(activity, "解绑手机号", phoneNum).showDia(); // 解绑
                }
                SetPhoneNumDialog.getIntence(activity, "", "").showDia(); // 绑定
            }
        });

        linSetSmrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRealNameDialog.getIntence(activity).showDia();
            }
        });
    }


    /**
     * 设置数据
     */
    private void setData() {

        // Resets the phone label before each request, so a reply without a mobile number leaves
        // the placeholder instead of an earlier number.
        tvBdPhone.setText("用于找回密码  可解绑");

        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        String token  = gameUserBean.getLogin_token();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("login_token",token);
        // Asynchronous: results arrive in handler. Requires ToolsBeanUtils to hold the logged-in
        // GameUserBean.
        HttpUtils.postUserInfor(activity,hashMap,handler);
    }


    /**
     * 设置 view
     */
    private void setView() {
        // Every view is resolved by resource name through CommonUtils, and the size and margin
        // numbers are handed to ViewSizeUtils.
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_mine"), null);

        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_activity_person_center"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);

        myBrocastReceiver = new MyBrocastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.mine_refrash");
        // Registered for com.mine_refrash when the view is built; closDia unregisters it only when
        // the dialog is showing.
        activity.registerReceiver(myBrocastReceiver,intentFilter);

        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));

        TextView tvTitle = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
        tvTitle.setText(title);

        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);


        View textUsernmaeLinear = inflate.findViewById(CommonUtils.getVId(activity, "text_username_val_btn"));
        ViewSizeUtils.setSizeL(activity, textUsernmaeLinear, 360, 48, 0, 1, 0, 0, 24, 0, 23, 0);
        View setPasswordLinear = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password"));
        ViewSizeUtils.setSizeL(activity, setPasswordLinear, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        View setPhoneLinear = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_phone_number"));
        ViewSizeUtils.setSizeL(activity, setPhoneLinear, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        View realNameLinear = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_smrz"));
        ViewSizeUtils.setSizeL(activity, realNameLinear, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        View switchLoginLinear = inflate.findViewById(CommonUtils.getVId(activity, "lin_switch_login"));
        ViewSizeUtils.setSizeL(activity, switchLoginLinear, 360, 48, 0, 9, 0, 0, 24, 0, 24, 0);

        View divider01 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin01"));
        ViewSizeUtils.setSizeL(activity, divider01, 16, 1, 0, 0, 0, 0);
        View divider02 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin02"));
        ViewSizeUtils.setSizeL(activity, divider02, 16, 1, 0, 0, 0, 0);
        View divider03 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin03"));
        ViewSizeUtils.setSizeL(activity, divider03, 16, 1, 0, 0, 0, 0);

        // These fields must be assigned before setData and initListener below, because the handler
        // and the click listeners read them.
        tvName = inflate.findViewById(CommonUtils.getVId(activity, "text_username_num"));
        tvBdPhone = inflate.findViewById(CommonUtils.getVId(activity, "text_phone_bd"));
        tvPassword = inflate.findViewById(CommonUtils.getVId(activity, "text_password_val"));
        tvReaName = inflate.findViewById(CommonUtils.getVId(activity, "text_user_real_name_result"));
        ivBdsjh = inflate.findViewById(CommonUtils.getVId(activity, "iv_bdsjh"));
        ivSmrz = inflate.findViewById(CommonUtils.getVId(activity, "iv_smrz"));
        linSetPhone = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_phone_number"));
        linSetSmrz = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_smrz"));
        linSwichLogin = inflate.findViewById(CommonUtils.getVId(activity, "lin_switch_login"));
        // The account-switch row appears only when Game602Sdk reports isShowSwich.
        if (Game602Sdk.getIntence().isShowSwich()){
            linSwichLogin.setVisibility(View.VISIBLE);
        }else {
            linSwichLogin.setVisibility(View.GONE);
        }

        dialog.setContentView(inflate);

        // The order is required: the content view is set first, then the first data request is
        // sent, then the listeners are attached.
        setData();

        initListener();

    }


    /**
     * 关闭 dialog
     */
    public void closDia() {
        // Does nothing unless the dialog is showing. The receiver is unregistered here, not in the
        // dismiss listener.
        if (dialog != null && dialog.isShowing()) {
            if (myBrocastReceiver != null){
                activity.unregisterReceiver(myBrocastReceiver);
            }
            dialog.dismiss();
        }
    }

    /**
     * 展示 dialog
     */
    public void showDia() {
        if (dialog != null) {
            // Showing does not refresh the data; the request was already sent during construction
            // or by the receiver.
            dialog.show();
        }
    }

    /**
     * Refetches user info on com.mine_refrash. While the dialog is open, getIntence returns the
     * current instance, so the refresh lands on the visible views.
     */
    class MyBrocastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            PersonCenterViewDialog.getIntence(activity, title).setData();
        }
    }

}
