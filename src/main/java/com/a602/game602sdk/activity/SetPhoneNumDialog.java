/*
 * Shows a non-cancelable dialog that either binds a phone number to the current game user or
 * unbinds the one already bound. Which of the two it does is fixed at construction by whether a
 * title is passed. User actions validate input and hand a parameter map and the shared handler to
 * HttpUtils. The handler is the single callback point: it runs the resend countdown on message 1,
 * and on other messages it updates the in-memory user bean and the local database row, closes the
 * dialog and broadcasts a refresh. Dismissal clears the static instance so the next getIntence
 * call builds a fresh dialog.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetPhoneNumDialog {


    /**
     * Single live instance, set by getIntence and reset to null in the dismiss listener; while a
     * dialog of a live activity exists, later calls get it back and their own title and phone are
     * ignored.
     */
    private static SetPhoneNumDialog setPhoneNumDialog;

    /**
     * A non-empty title selects unbind mode; a null or empty title selects bind mode.
     */
    private final String title;
    private Dialog dialog;
    private View inflate;
    private LinearLayout baseLayout;
    private Activity activity;
    private EditText etPhone;
    private TextView btnGetCode;
    private EditText etCode;
    private TextView tvSum;
    private View ivPublicBack;
    private TextView btnUnboudle;
    private EditText etUnsetCode;
    private TextView btnGetUnsetCode;
    private TextView tvSentMsg;


    /**
     * Number already bound. It is used for the masked notice, as the mobile sent by unbind, and
     * for code requests in unbind mode; the bind flow reads etPhone instead.
     */
    private String phone;
    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The same refresh broadcast is sent after either a successful bind or a successful
            // unbind.
            Intent bandIntent = new Intent("com.mine_refrash");
            // Message 1 is a countdown tick: each tick lowers timeCode, shows it on the code
            // button and schedules the next tick one second later. Starting at 60 the button reads
            // 59, 58, and so on down to 0, and the tick after 0 resets the count and re-enables
            // the button.
            if (msg.what == 1) {
                if (timeCode > 0) {
                    timeCode--;
                    btnGetCode.setText(CommonUtils.getStringId(activity, "w668_cxhq") + "(" + timeCode + ")");
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // Reset so that the next countdown again starts from 60.
                    timeCode = 60;
                    btnGetCode.setClickable(true);
                    btnGetCode.setTextColor(Color.parseColor("#fd8619"));
                    btnGetCode.setText(CommonUtils.getStringId(activity, "w668_hqyzm"));
                }
            } else if (msg.what == 3) {
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_jbdcg"));
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                gameUserBean.setMobile("");
                ContentValues contentValues = new ContentValues();
                contentValues.put(DbTableNameUtils.USER_TELE_NUMBER, "");
                HashMap<String, String> whereStatement = new HashMap<>();
                whereStatement.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                SqlLiteUtils.getIntence().upData(activity, contentValues, whereStatement);
                closDia();
                activity.sendBroadcast(bandIntent);
            } else {
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_bdcg"));
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                gameUserBean.setMobile(etPhone.getText().toString());
                ContentValues contentValues = new ContentValues();
                contentValues.put(DbTableNameUtils.USER_TELE_NUMBER, etPhone.getText().toString());
                HashMap<String, String> whereStatement = new HashMap<>();
                whereStatement.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                SqlLiteUtils.getIntence().upData(activity, contentValues, whereStatement);
                closDia();
                activity.sendBroadcast(bandIntent);
            }
        }
    };
    /**
     * Seconds left in the resend countdown; only the handler changes it.
     */
    private int timeCode = 60;
    /**
     * True in unbind mode; set in setView from the title and read by the listeners.
     */
    private boolean isJbsjh = false;

    /**
     * 手机绑定 解绑手机号
     *
     * @param activity
     */
    private SetPhoneNumDialog(Activity activity, String title, String phone) {
        this.activity = activity;
        this.title = title;
        this.phone = phone;
        initDialog();
    }

    //懒汉  双重锁定机制
    public static SetPhoneNumDialog getIntence(Activity activity, String title, String phone) {
        if (setPhoneNumDialog == null || setPhoneNumDialog.activity.isDestroyed()) {
            synchronized (SetPhoneNumDialog.class) {
                if (setPhoneNumDialog == null || setPhoneNumDialog.activity.isDestroyed()) {
                    setPhoneNumDialog = new SetPhoneNumDialog(activity, title, phone);
                }
            }
        }
        return setPhoneNumDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        // Outside touches and the back key cannot close it; closing goes through closDia, the back
        // arrow or a success message.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        //增加回调接口
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the static reference lets getIntence build a new dialog next time.
                // Removing pending messages stops a running countdown from touching the views of a
                // closed dialog.
                if (setPhoneNumDialog != null) {
                    setPhoneNumDialog = null;
                }
                handler.removeCallbacksAndMessages(null);

            }
        });

        // setView must run after the dialog exists, since it calls setContentView on it.
        setView();

    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_set_user_mobile"), null);
        baseLayout = ((LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "uuuo_activity_set_user_name")));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        View base = inflate.findViewById(CommonUtils.getVId(activity, "v_base"));
        base.setVisibility(View.GONE);
        //调标题
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);
        TextView tvPubTitle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
        // Any non-empty title switches to unbind mode and is shown as the heading; otherwise a
        // default heading resource is used.
        if (!TextUtils.isEmpty(title) && title != null) {
            tvPubTitle.setText(title);
            isJbsjh = true;
        } else {
            tvPubTitle.setText(CommonUtils.getStringId(activity, "w668_bdsj"));
        }
        LinearLayout linBdsjh = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_bdsjh"));
        LinearLayout linJdsjh = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_jdsjh"));
        // Exactly one of the two sections is visible, matching the mode.
        if (isJbsjh) {
            linJdsjh.setVisibility(View.VISIBLE);
            linBdsjh.setVisibility(View.GONE);
        } else {
            linBdsjh.setVisibility(View.VISIBLE);
            linJdsjh.setVisibility(View.GONE);

        }
        btnGetCode = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "btn_get_code"));
        etCode = ((EditText) inflate.findViewById(CommonUtils.getVId(activity, "edt_auth_code")));

        // The phone input is the EditText held inside a CustomLinearlayout, not the layout view
        // itself.
        etPhone = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "edt_user_mobile"))).getEditText();
        etPhone.setHint("手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        View linSetMobelPhone = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_user_mobile"));
        ViewSizeUtils.setSizeL(activity, linSetMobelPhone, 280, 96, 40, 0, 40, 28);
        tvSum = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "submit"));
        ViewSizeUtils.setSizeL(activity, tvSum, 280, 48, 40, 0, 40, 61);

        etUnsetCode = ((EditText) inflate.findViewById(CommonUtils.getVId(activity, "edt_unset_code")));
        btnGetUnsetCode = ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "btn_get_unsset_code")));
        btnUnboudle = ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "unboudle")));
        ViewSizeUtils.setSizeL(activity, btnUnboudle, 280, 48, 40, 0, 40, 61);

        //解绑提示信息
        tvSentMsg = ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_sent_show_msg")));
        ViewSizeUtils.setSizeL(activity, tvSentMsg, 0, 0, 72, 0, 71, 31);

        // In unbind mode btnGetCode is pointed at the unbind section's button, so the click
        // listener and the handler countdown both act on that button. This must stay before
        // initListener runs.
        if (isJbsjh) {
            btnGetCode = btnGetUnsetCode;
            if (!TextUtils.isEmpty(phone)) {
                tvSentMsg.setText("已绑定手机号 " + phone);
                // Numbers of 11 or more characters are masked as the first three characters, four
                // asterisks, and everything from index 7. For example, 12345678901 becomes
                // 123****8901; shorter numbers keep the unmasked text set just above.
                if (phone.length() >= 11) {
                    String maskedPhone = phone.substring(0, 3);
                    maskedPhone += "****";
                    String phoneSuffix = phone.substring(7);
                    maskedPhone += phoneSuffix;
                    tvSentMsg.setText("已绑定手机号 " + maskedPhone);
                }
            }

        }

        View linUnsetMobelPhone = inflate.findViewById(CommonUtils.getVId(activity, "lin_unset_user_mobile"));
        ViewSizeUtils.setSizeL(activity, linUnsetMobelPhone, 280, 48, 40, 0, 40, 28);

        dialog.setContentView(inflate);

        // initListener runs last because it needs every view field, including the reassigned
        // btnGetCode.
        setData();

        initListener();


    }

    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });
        tvSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bandingPhone();
            }
        });
        btnUnboudle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBanding();
            }
        });

        // Unbind mode requests a code for the bound number from the constructor; bind mode uses
        // whatever is typed in etPhone at click time.
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isJbsjh) {
                    getYzCode(phone);
                } else {
                    String phone = etPhone.getText().toString();
                    getYzCode(phone);
                }

            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The code button is shown only when exactly 11 characters pass
                // isPhoneNumberValid; a valid number also moves focus to the code field.
                if (s.length() == 11) {
                    if (CommonUtils.isPhoneNumberValid(s.toString())) {
                        btnGetCode.setVisibility(View.VISIBLE);
                        etCode.setFocusable(true);
                        etCode.setFocusableInTouchMode(true);
                        etCode.requestFocus();
                    } else {
                        btnGetCode.setVisibility(View.GONE);
                    }
                } else if (s.length() > 11) {

                    // Input beyond 11 characters is cut back to the first 11 and the cursor is put
                    // at the end. setText fires this watcher again with 11 characters, so that
                    // inner pass also runs the exact-length branch.
                    etPhone.setText(s.subSequence(0, 11).toString());
                    etPhone.setSelection(11);
                    if (CommonUtils.isPhoneNumberValid(s.subSequence(0, 11).toString())) {
                        btnGetCode.setVisibility(View.VISIBLE);
                    } else {
                        btnGetCode.setVisibility(View.GONE);
                    }
                } else {
                    btnGetCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard Done action submits; other actions return false and keep
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    bandingPhone();
                    return true;
                }
                return false;
            }
        });

        etUnsetCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    unBanding();
                    return true;
                }
                return false;
            }
        });
    }

    private void setData() {

    }

    /**
     * 获取验证码
     */
    private void getYzCode(String phone) {
        // Checked before any request, so an empty or invalid number only shows a toast. HttpUtils
        // also receives btnGetCode, which is the button for the current mode.
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumberValid(phone)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);

        HttpUtils.postGetCode(activity, params, handler, btnGetCode);
    }


    /**
     * 绑定手机号
     */

    private void bandingPhone() {
        // Hides the keyboard first, then rejects an invalid number or an empty code with a toast
        // before sending; the reply is delivered to the shared handler.
        hideKeyboard();
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumberValid(phone)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yzmsryw"));
            return;
        }
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("mobile", phone);
        params.put("login_token", gameUserBean.getLogin_token());
        params.put("user_id", gameUserBean.getUser_id());

        HttpUtils.postBandPhone(activity, params, handler);

    }
    /**
     * 解绑手机号
     */

    private void unBanding() {
        hideKeyboard();
        // Unbind always uses the constructor's number, never the text in etPhone.
        String phone = this.phone;
        String code = etUnsetCode.getText().toString();
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumberValid(phone)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yzmsryw"));
            return;
        }
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("mobile", phone);
        params.put("login_token", gameUserBean.getLogin_token());
        params.put("user_id", gameUserBean.getUser_id());

        // On success, the handler's message 3 branch clears the stored number.
        HttpUtils.postUnBandPhone(activity, params, handler);

    }

    private void hideKeyboard() {
        // Hides the soft keyboard only if the input method is active and the activity has a
        // focused view with a window token; otherwise nothing happens.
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
        // Dismisses only when showing; dismissing fires the listener that clears the singleton and
        // the pending messages.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示的时候调用
     */
    public void showDia() {
        // Shows the dialog built in the constructor. Called after dismissal, it shows a dialog the
        // static field no longer holds.
        if (dialog != null) {

            dialog.show();
        }
    }
}
