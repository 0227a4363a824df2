/*
 * Shows a dialog the user cannot cancel, for either setting a first password or changing an
 * existing one; the title given at construction chooses which. The w668_xgmm title shows the
 * linChangePassword pane, and any other title shows linSetFirstPassword. Each pane's button,
 * or the keyboard Done action, hides the keyboard, checks the input and posts a request through
 * HttpUtils with the stored login token and user id. The reply reaches handler, which shows a
 * completion toast, closes the dialog and broadcasts com.mine_refrash so PersonCenterViewDialog
 * reloads. There is a single static instance, cleared when the dialog is dismissed.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetPasswprdViewDialog {


    /**
     * Shared instance, reset to null in the dismiss listener.
     */
    private static SetPasswprdViewDialog setPasswprdViewDialog;
    private final String title;
    private Activity activity;
    private View inflate;
    private Dialog dialog;
    private LinearLayout baseLayout;
    private View ivPublicBack;

    private LinearLayout linSetFirstPassword;
    private LinearLayout linChangePassword;
    private EditText etOld;
    private EditText etNewPass;
    private TextView tvXg;
    private EditText etSetPass;
    private TextView tvSet;

    /**
     * Every message counts as success, and its content is never read. The visible pane picks the
     * toast: w668_xgmmwc for a change, w668_szmmwc for a first password.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String toastText = "";
            if (linChangePassword.getVisibility() == View.VISIBLE){
                toastText = CommonUtils.getStringId(activity, "w668_xgmmwc");
            }else {
                toastText = CommonUtils.getStringId(activity, "w668_szmmwc");
            }
            ToastUtils.showText(toastText);
            closDia();
            // Sent after closing so the account panel's receiver refetches user info and the
            // password row shows its new state.
            activity.sendBroadcast(new Intent("com.mine_refrash"));
        }
    };


    private SetPasswprdViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * 双重锁机制，获得 SetPasswprdViewDialog 的单例
     *
     * @param activity 宿主 activity
     * @return 单例 SetPasswprdViewDialog
     */
    public static SetPasswprdViewDialog getIntence(Activity activity, String title) {
        // The first caller's title is fixed for this instance; a later call with a different title
        // gets the same pane until the dialog is dismissed or its activity is destroyed.
        if (setPasswprdViewDialog == null || setPasswprdViewDialog.activity.isDestroyed()) {
            synchronized (SetPasswprdViewDialog.class) {
                if (setPasswprdViewDialog == null || setPasswprdViewDialog.activity.isDestroyed()) {
                    setPasswprdViewDialog = new SetPasswprdViewDialog(activity, title);
                }
            }
        }
        return setPasswprdViewDialog;
    }


    /**
     * 初始化 dialog
     */
    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));

        dialog.setCanceledOnTouchOutside(false);
        // The back key and outside touches are ignored; the back arrow or a completed request
        // closes it.
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 当 dialog 关闭销毁时才需要被销毁
                if (setPasswprdViewDialog != null) {
                    // Lets the next getIntence call rebuild the dialog with a new title, and drops
                    // any reply that arrives after closing.
                    setPasswprdViewDialog = null;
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

        tvXg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reversPassword();
            }
        });

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassword();
            }
        });

        etNewPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard submits exactly as the pane's button does; returning true
                // consumes the action, and any other action falls through.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    reversPassword();
                    return true;
                }
                return false;
            }
        });
        etSetPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setPassword();
                    return true;
                }
                return false;
            }
        });
    }

    private void reversPassword() {
        // The keyboard is hidden even when the check below then fails.
        hideKeyboard();
        String old = etOld.getText().toString();
        String newPass = etNewPass.getText().toString();
        // Both fields need at least six characters: an old password of "12345" gets the
        // w668_mmgsyw toast and no request is sent. The two values are not compared with each
        // other.
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newPass) || old.length() < 6 || newPass.length() < 6){
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_mmgsyw"));
            return;
        }

        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("new_password",newPass);
        hashMap.put("old_password",old);
        // Token and user id come from the logged-in GameUserBean held by ToolsBeanUtils, which
        // must be set before this runs.
        hashMap.put("login_token",gameUserBean.getLogin_token());
        hashMap.put("user_id",gameUserBean.getUser_id());

        HttpUtils.postReversPassword(activity,hashMap,handler);
    }

    /**
     * 设置数据
     */
    private void setData() {
    }

    private void setPassword() {
        hideKeyboard();
        String setPass = etSetPass.getText().toString();
        // Same six-character minimum as the change path; the value is sent under the password key.
        if (TextUtils.isEmpty(setPass) || setPass.length() < 6){
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_mmgsyw"));
            return;
        }

        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("password",setPass);
        hashMap.put("login_token",gameUserBean.getLogin_token());
        hashMap.put("user_id",gameUserBean.getUser_id());

        HttpUtils.postSetPassword(activity,hashMap,handler);
    }


    /**
     * 设置 view
     */
    private void setView() {
        // Both panes come from one layout; only the visibility set below separates them.
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_set_user_pwd"), null);

        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "uuuo_activity_set_user_name"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);

        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);

        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        // The back arrow is made visible because, apart from a completed request, it is the only
        // way to close this dialog.
        ivPublicBack.setVisibility(View.VISIBLE);

        // An empty title keeps whatever the layout's title view already shows.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
            tvTitle.setText(title);
        }

        linSetFirstPassword = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_put_phone"));
        View linSetpPss = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_set_pass"));
        ViewSizeUtils.setSizeL(activity,linSetpPss,280,48,40,0,40,75);
        CustomLinearlayout clSet = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "clt_set_password"));
        // The EditTexts sit inside CustomLinearlayout wrappers and are reached through
        // getEditText.
        etSetPass = clSet.getEditText();
        etSetPass.setHint(CommonUtils.getStringId(activity,"w668_mm"));
        tvSet = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_set_password_set"));
        ViewSizeUtils.setSizeL(activity,tvSet,280,48,40,0,40,61);
        linChangePassword = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_set_new"));
        View linXg = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_xg"));
        ViewSizeUtils.setSizeL(activity,linXg,280,96,40,0,40,28);
        CustomLinearlayout clOld = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "cul_set_password_old"));
        etOld = clOld.getEditText();
        etOld.setHint(CommonUtils.getStringId(activity,"w668_jmm"));
        CustomLinearlayout clNewPass = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "cul_set_password_new_pass"));
        etNewPass = clNewPass.getEditText();
        etNewPass.setHint(CommonUtils.getStringId(activity,"w668_xmm"));
        tvXg = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_set_password_xg"));
        ViewSizeUtils.setSizeL(activity,tvXg,280,48,40,0,40,61);

        // Only an exact match with the w668_xgmm string selects the change pane. The handler reads
        // the same visibility later to choose its toast, so this choice also decides the
        // completion message.
        if (TextUtils.equals(CommonUtils.getStringId(activity, "w668_xgmm"),title)){
            linChangePassword.setVisibility(View.VISIBLE);
            linSetFirstPassword.setVisibility(View.GONE);
        }else {
            linChangePassword.setVisibility(View.GONE);
            linSetFirstPassword.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(inflate);

        setData();

        initListener();

    }


    /**
     * 关闭 dialog
     */
    public void closDia() {
        // Only dismisses when showing; the dismiss listener then clears the shared instance.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 展示 dialog
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // 虚拟键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view with a window token; if nothing has focus, the keyboard is left
        // alone. HIDE_NOT_ALWAYS does not hide a keyboard that was forced open.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
