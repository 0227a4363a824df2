/*
 * Shows one customer-service dialog that loads contact entries over the network and lets the user
 * dial a phone number or copy the wechat value. The private constructor builds the dialog,
 * inflates and sizes the layout, starts the HttpUtils request with the handler and wires the
 * listeners, so every view exists before any reply arrives. The handler fills the phone, time and
 * wechat fields from the returned key/value list, and the click listeners later read those fields.
 * Dismissing clears the static instance and any queued messages, so the next getIntence call
 * builds a fresh dialog.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.CusServerBean;
import com.a602.game602sdk.permission.PermissionsCallback;
import com.a602.game602sdk.permission.PermissionsManager;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CricleImageView;

import java.util.ArrayList;
import java.util.List;

public class CusServersViewDialog {
    private LinearLayout baseLayout;
    private Activity activity;
    private Dialog dialog;
    private View inflate;
    //返回
    private View ivPublicBack;
    //标题
    private final String title;
    //客服电话
    private TextView tvNum;
    //客服服务时间
    private TextView tvTime;
    //微信号
    private String wechat;
    private CricleImageView ivCus;
    //客服反馈电话
    private View linCusFwCallPhone;
    //关注我们
    private TextView btnFocusUs;
    /**
     * Shared instance; the dismiss listener resets it to null, so a later call creates a new
     * dialog with the activity and title given then.
     */
    private static CusServersViewDialog cusServersViewDialog = null;

    /**
     * Receives the reply from HttpUtils.postCusSer; msg.obj is cast to a list of DataBean entries,
     * so a message carrying any other object type would throw here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<CusServerBean.DataBean> list = (ArrayList<CusServerBean.DataBean>) msg.obj;
            Log.e("string", "list =" + list);
            // A null or empty list leaves the layout's default texts and keeps wechat null, so the
            // follow button then does nothing on click.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CusServerBean.DataBean dataBean = list.get(i);
                    String key = dataBean.getKey();
                    String value = dataBean.getValue();
                    //如果是微信
                    if (TextUtils.equals("wechat", key)) {
                        wechat = value;
                        btnFocusUs.setText("微信关注" + wechat);
                        // An empty wechat value replaces the text just set and disables the
                        // button, pointing the user to the phone line instead.
                        if (TextUtils.isEmpty(wechat)) {
                            btnFocusUs.setText("客服电话 ↓");
                            btnFocusUs.setEnabled(false);
                        }
                    } else if (TextUtils.equals("phone", key.trim())) {
                        tvNum.setText(value.trim());
                    } else if (TextUtils.equals("time", key)) {
                        // For example, a value of 9-18 is shown as "   (9-18)".
                        tvTime.setText("   (" + value + ")");
                    }


                }
            }

        }
    };

    private CusServersViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * Double-checked lazy creation; the activity and title only take effect when no instance
     * exists, and later arguments are ignored until the dialog is dismissed or its activity is
     * destroyed.
     */
    public static CusServersViewDialog getIntence(Activity activity, String title) {
        if (cusServersViewDialog == null || cusServersViewDialog.activity.isDestroyed()) {
            synchronized (CusServersViewDialog.class) {
                if (cusServersViewDialog == null || cusServersViewDialog.activity.isDestroyed()) {
                    cusServersViewDialog = new CusServersViewDialog(activity, title);
                }
            }
        }
        return cusServersViewDialog;
    }

    private void initDialog() {

        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        // Neither outside touches nor the back key close the dialog, so the back view's click
        // listener is the only shown way to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cusServersViewDialog != null) {
                    cusServersViewDialog = null;
                }
                // Drops any reply still queued, so the handler does not update the views of a
                // dialog that is gone.
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }

    /**
     * Receives the result of the CALL_PHONE request; dialling starts only when the permission is
     * granted.
     */
    private PermissionsCallback permissionsCallback = new PermissionsCallback() {
        @Override
        public void onResult(boolean granted) {
            Log.e("stringg", "onResult: granted=" + granted);
            if (granted) {
                callPhone();
            } else {
                ToastUtils.showText("只有授予权限才能拨打电话哦");
            }
        }
    };

    private void callPhone() {
        String phoneNumber = tvNum.getText().toString().trim();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call; the
        // number is whatever tvNum shows, which is the layout default if no phone entry arrived.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        //拨打电话
        linCusFwCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks PermissionsManager for CALL_PHONE again and routes the outcome to
                // permissionsCallback.
                PermissionsManager.getManager(activity).request("android.permission.CALL_PHONE").execute(permissionsCallback);

            }
        });

        //点击关注我们
        btnFocusUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转微信复制
                if (wechat != null && !TextUtils.isEmpty(wechat)) {
                    //判断是否存在微信
                    if (CommonUtils.isAppInstalled(activity, "com.tencent.mm")) {
                        // The value is copied to the clipboard before the scan screen opens, and
                        // the toast asks the user to search for it whatever the copy returned.
                        boolean copied = CommonUtils.copytText(activity, wechat);
                        ToastUtils.showText((copied ? "" : "") + "请搜索公众号「" + wechat + "」");
                        CommonUtils.toWeChatScan(activity);
                    } else {
                        // Shows a string resource looked up by name when the app package is not
                        // installed.
                        ToastUtils.showText(CommonUtils.getStringId(activity, "w668_wjcdwx"));

                    }
                }
            }
        });

    }

    private void setData() {
        // Runs during construction, before showDia, so the reply may arrive while the dialog is
        // still hidden; the handler only writes to views that already exist.
        HttpUtils.postCusSer(activity, handler);
    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_cus_services"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "activity_cus_services"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);

        // Without a title, the layout's own title text stays in place.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
            tvTitle.setText(title);
        }
        tvNum = inflate.findViewById(CommonUtils.getVId(activity, "cs_tele"));
        tvTime = inflate.findViewById(CommonUtils.getVId(activity, "tv_service_time"));
        linCusFwCallPhone = inflate.findViewById(CommonUtils.getVId(activity, "lin_cus_fw_call_phone"));
        ViewSizeUtils.setSizeL(activity, linCusFwCallPhone, 315, 18, 93, 0, 92, 26);
        //关注我们
        btnFocusUs = inflate.findViewById(CommonUtils.getVId(activity, "btn_focus_us"));
        ViewSizeUtils.setSizeL(activity, btnFocusUs, 190, 38, 0, 0, 0, 24);

        ivCus = inflate.findViewById(CommonUtils.getVId(activity, "iv_cus_pic"));
        ViewSizeUtils.setSizeL(activity, ivCus, 120, 120, 0, 0, 0, 24);
        dialog.setContentView(inflate);
        // setData and initListener run only after every view field is assigned, because the
        // handler and the listeners use those fields.
        setData();
        initListener();
    }

    /**
     * Builds nothing; the dialog was prepared in the constructor, so calling this again on the
     * same instance just shows the same dialog.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }


}
