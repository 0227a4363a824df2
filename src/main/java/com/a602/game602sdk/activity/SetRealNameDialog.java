/*
 * Shows a real-name verification dialog that collects a name and an ID number, checks them with
 * IDCard, and posts them through HttpUtils with the shared handler as callback. Like a static
 * singleton, its reference is cleared on dismiss. Every message reaching the handler is treated as
 * success: the name is stored in the local user row, refresh broadcasts go out, the SDK action
 * code is set, and RealNameTimeHandler is marked verified before the dialog closes. Whether the
 * user may leave without verifying depends on isMustRealName.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.IDCard;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetRealNameDialog {

    /**
     * Set by getIntence and nulled in the dismiss listener, so each dismissal allows a fresh
     * dialog for whichever activity asks next.
     */
    private static SetRealNameDialog setRealNameDialog;

    private Dialog dialog;
    private View inflate;
    private LinearLayout baseLayout;
    private Activity activity;
    private EditText etName;
    private EditText etNum;
    private TextView submit;


    /**
     * Bound to the Looper of the thread that constructs the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // No message code is checked, so any message is handled as a successful verification.
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_rzcg"));

            GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
            ContentValues contentValues = new ContentValues();
            // The name is read back from etName, so the field must still hold the submitted name
            // when the reply arrives.
            contentValues.put(DbTableNameUtils.USER_REALNAME, etName.getText().toString());
            HashMap<String, String> whereStatement = new HashMap<>();
            whereStatement.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
            SqlLiteUtils.getIntence().upData(activity, contentValues, whereStatement);

            // The order is: pay-view refresh, action code 15, the mine refresh, the verified flag,
            // and only then closing, which also clears pending messages.
            activity.sendBroadcast(new Intent("com.refrash_pay_view"));
            Game602Sdk.getIntence().setAction(15);
            activity.sendBroadcast(new Intent("com.mine_refrash"));

            RealNameTimeHandler.getIntence().setRealName(true);

            closDia();
        }
    };


    /**
     * 实名认证
     *
     * @param activity
     */
    private SetRealNameDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    //懒汉  双重锁定机制
    public static SetRealNameDialog getIntence(Activity activity) {
        if (setRealNameDialog == null || setRealNameDialog.activity.isDestroyed()) {
            synchronized (SetRealNameDialog.class) {
                if (setRealNameDialog == null || setRealNameDialog.activity.isDestroyed()) {
                    setRealNameDialog = new SetRealNameDialog(activity);
                }
            }
        }
        return setRealNameDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        // The back key and outside touches are ignored, so the only ways out are success or the
        // back arrow when it is shown.
        dialog.setCancelable(false);
        //增加回调接口
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference lets the next getIntence build a new dialog; removing
                // messages drops any reply still queued.
                if (setRealNameDialog != null) {
                    setRealNameDialog = null;
                }
                handler.removeCallbacksAndMessages(null);

            }
        });

        setView();

    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_set_user_real_name"), null);
        baseLayout = ((LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "s602_activity_real_name")));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        View base = inflate.findViewById(CommonUtils.getVId(activity, "v_base"));
        base.setVisibility(View.GONE);
        ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"))).setText(CommonUtils.getStringId(activity, "w668_smrz"));
        View pub_back = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        View tv_public_title_wh = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title_wh"));
        tv_public_title_wh.setVisibility(View.VISIBLE);
        // When real-name is mandatory the back arrow is hidden, leaving verification as the only
        // way to close.
        if (!Game602Sdk.getIntence().isMustRealName()) {
            pub_back.setVisibility(View.VISIBLE);
        } else {
            pub_back.setVisibility(View.GONE);
        }
        pub_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without verifying sets action 16, and after closing it notifies
                // RealNameTimeHandler through ninetyAfter.
                hideKeyboard();
                Game602Sdk.getIntence().setAction(16);
                closDia();
                RealNameTimeHandler.getIntence().ninetyAfter();
            }
        });
        tv_public_title_wh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showRzNotice(activity);
            }
        });
        // Both inputs are EditTexts taken from CustomLinearlayout wrappers.
        etName = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "edit_user_real_name"))).getEditText();
        etName.setHint("姓名");
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
        etNum = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "edt_user_real_name_id"))).getEditText();
        etNum.setHint("身份证号");

        submit = ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "submit")));
        ViewSizeUtils.setSizeL(activity, submit, 280, 48, 40, 0, 40, 0);
        LinearLayout real_name = ((LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_real_name")));

        ViewSizeUtils.setSizeL(activity, real_name, 280, 96, 40, 0, 40, 28);

        dialog.setContentView(inflate);

        initListener();


    }

    private void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRealName();
            }
        });
        // Only the Done action on the ID field submits; other actions keep default handling.
        etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    setRealName();
                    return true;
                }
                return false;
            }
        });
    }

    private void setRealName() {
        hideKeyboard();
        String trueName = etName.getText().toString();
        String idCardNo = etNum.getText().toString();
        // An empty name and a name failing checkName share one message; the ID is checked only
        // after the name passes.
        if (TextUtils.isEmpty(trueName)) {

            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qsrzsxm"));
            return;
        } else if (!IDCard.checkName(trueName)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qsrzsxm"));
            return;
        }
        if (!IDCard.checkIdCardNo(idCardNo)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qsrzqhm"));
            return;
        }


        // Unlike the phone dialog, only the login token identifies the user here; no user_id is
        // sent.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> params = new HashMap<>();
        params.put("idcard", idCardNo);
        params.put("truename", trueName);
        params.put("login_token", gameUserBean.getLogin_token());

        HttpUtils.postTrueName(activity, params, handler);
    }

    /**
     * Hides the keyboard only when the input method is active and a focused view with a window
     * token exists.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen && activity.getCurrentFocus() != null) {
            //关闭软键盘
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 关闭的时候调用
     */
    public void closDia() {
        // Dismissal triggers the listener that clears the singleton.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示的时候调用
     */
    public void showDia() {
        if (dialog != null) {

            dialog.show();
        }
    }
}
