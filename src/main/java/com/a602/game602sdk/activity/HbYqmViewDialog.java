/*
 * Shows one dialog where the user enters a code named yqm and submits it together with the current
 * login_token through HttpUtils.upYqm. The constructor builds and lays out the dialog and attaches
 * the listeners. Submitting works from the set button or from the keyboard's done action, while
 * the tg button just closes the dialog. Showing hides the SDK float view, and dismissing shows it
 * again, clears queued messages and resets the static instance. Any message that reaches the
 * handler counts as success: it shows a toast and closes the dialog.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class HbYqmViewDialog {

    private LinearLayout baseLayout;
    private Activity activity;
    private Dialog dialog;
    private View inflate;
    //标题
    private final String title;
    private EditText etInviteCode;
    private TextView tvSet;
    private TextView tvTg;
    /**
     * Shared instance; the dismiss listener clears it, so the next getIntence call builds a new
     * dialog.
     */
    private static HbYqmViewDialog hbYqmViewDialog = null;
    /**
     * Every message from HttpUtils.upYqm is handled the same way; msg.what and msg.obj are never
     * read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.showText("成功");
            closDia();
        }
    };

    private HbYqmViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * Double-checked lazy creation; arguments passed after the first call are ignored while an
     * instance of a live activity exists.
     */
    public static HbYqmViewDialog getIntence(Activity activity, String title) {
        if (hbYqmViewDialog == null || hbYqmViewDialog.activity.isDestroyed()) {
            synchronized (HbYqmViewDialog.class) {
                if (hbYqmViewDialog == null || hbYqmViewDialog.activity.isDestroyed()) {
                    hbYqmViewDialog = new HbYqmViewDialog(activity, title);
                }
            }
        }
        return hbYqmViewDialog;
    }

    private void initDialog() {

        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        // Back-key and outside-touch cancels are off, so the dialog closes only through closDia,
        // which the tg button and a handled reply both call.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
                // Restores the float view that showDia hid, whichever way the dialog was
                // dismissed.
                Game602Sdk.getIntence().showFloatView();
                if (hbYqmViewDialog != null) {
                    hbYqmViewDialog = null;
                }
            }
        });
        setView();
    }


    private void initListener() {
        tvTg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closDia();
            }
        });
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInviteCode();
            }
        });
        etInviteCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits and is consumed by returning true; other actions
                // fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInviteCode();
                    return true;
                }
                return false;
            }
        });

    }


    private void setData() {
    }

    private void submitInviteCode() {
        // The keyboard is hidden before the input is checked, so it closes even when the code is
        // rejected.
        hideKeyboard();
        String yqm = etInviteCode.getText().toString();

        if (TextUtils.isEmpty(yqm) || yqm.length() < 6) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yqmbnwk"));
            return;
        }
        // Assumes a GameUserBean is stored; its login_token is sent along with the code.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> map = new HashMap<>();
        map.put("login_token", gameUserBean.getLogin_token());
        map.put("inviteCode", yqm);

        // The reply goes to handler, which shows a toast and closes the dialog.
        HttpUtils.upYqm(activity, map, handler);

    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_hb_yqm_dia_view"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "uuuo_activity_set_user_name"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        // The back view is hidden, so closing is left to the tg button or a handled reply.
        inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back")).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
            tvTitle.setText(title);
        }
        LinearLayout linInviteCode = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_set_pass"));
        ViewSizeUtils.setSizeL(activity, linInviteCode, 280, 48, 40, 0, 40, 35);
        CustomLinearlayout cltInviteCode = inflate.findViewById(CommonUtils.getVId(activity, "clt_set_password"));
        // The input field comes from the CustomLinearlayout wrapper; submitInviteCode and the editor
        // listener both read it through this field.
        etInviteCode = cltInviteCode.getEditText();
        etInviteCode.setHint("请填入微信分享获取的邀请码");

        tvSet = inflate.findViewById(CommonUtils.getVId(activity, "tv_set_password_set"));
        tvTg = inflate.findViewById(CommonUtils.getVId(activity, "tv_set_tg_yqm"));
        ViewSizeUtils.setSizeL(activity, tvSet, 280, 48, 40, 0, 40, 10);
        ViewSizeUtils.setSizeL(activity, tvTg, 280, 48, 40, 0, 40, 41);

        dialog.setContentView(inflate);
        setData();
        initListener();
    }

    /**
     * The isShowing check makes repeated calls harmless, for example a tg tap after a reply has
     * already closed the dialog.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when an input method is active and a focused view with a
        // window token exists; otherwise nothing happens.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The float view is hidden before showing; the dismiss listener shows it again.
     */
    public void showDia() {
        Game602Sdk.getIntence().hintFloatView();
        if (dialog != null) {
            dialog.show();
        }
    }


}
