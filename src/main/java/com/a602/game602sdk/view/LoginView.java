/*
 * Builds and runs a login dialog that cannot be cancelled, with three panels the user switches
 * between: account-and-password login, phone number plus SMS code, and registration. The
 * constructor inflates the layout and reads the saved accounts from the local database. With no
 * saved accounts it shows the registration panel and asks for a generated random account;
 * otherwise it fills the password panel's fields from the first saved entry. It then wires every
 * listener. Submit buttons and keyboard Done actions check the input and pass a parameter map to
 * HttpUtils along with loginBackListener, which acts on the PublicEnum result: it closes the
 * dialog, reports to the analytics SDKs and starts real-name timing. A static instance plus the sh
 * flag keep one dialog per showing: getIntence reuses the instance only while its dialog is shown.
 */
package com.a602.game602sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.adapter.AccountListAdapter;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.OnAcctountDeleteBackListener;
import com.a602.game602sdk.interf.OnCustomLayoutActionTouchListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.GdtActionUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.KuaiShouSdk;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Holds every view reference of one inflated layout, so an instance is bound to the Activity it
 * was built with.
 */
public class LoginView {

    /**
     * Shared instance returned by getIntence; it is replaced whenever sh is not 1.
     */
    private static LoginView loginView;
    /**
     * 1 from show() until the dialog is dismissed, otherwise 0; getIntence rebuilds the instance
     * unless this is 1.
     */
    private static int sh = 0;
    /**
     * Used for resource lookups, system services, dialogs and every HttpUtils call.
     */
    private Activity activity;
    /**
     * Created in initView before setView runs, because setView installs the inflated layout into
     * it.
     */
    private Dialog dialog;
    /**
     * The inner layout that screenCut captures after a successful registration.
     */
    private LinearLayout baseLayout;
    /**
     * Root layout whose touch-down callback collapses the account list or hides the keyboard.
     */
    private CustomRelLayout baseRaLayout;
    //布局
    private View linPhoneNum, linRegister, linPassWord;
    //账号输入框所在布局
    private View linLoginName;

    //选择按钮
    private Button btnPasswordPhoneLayoutTop, btnRegPhoneLayoutTop, btnPhonePhoneLayoutTop;
    /**
     * Each panel carries its own copy of the three tab buttons, so nine buttons perform three
     * switching actions.
     */
    private Button btnPassPasswordLayoutTop, btnRegPasswordLayoutTop, btnPhonePasswordLayoutTop;
    /**
     * Row of tab buttons shown on the registration panel.
     */
    private Button btnPasswordRegisterLayoutTop, btnRegRegisterLayoutTop, btnPhoneRegisterLayoutTop;

    //输入框
    private EditText etRegisterName, etRegisterPassword;
    /**
     * Wrapper around the login name field; initData and deleteAccount replace its layout params
     * depending on whether ivShow is shown.
     */
    private CustomLinearlayout cuslinLogin;
    /**
     * etPhonePassword holds the SMS verification code, not a password.
     */
    private EditText etPassLoginName, etPassLoginPassword, etPhoneName, etPhonePassword;


    //按钮
    private View btnLoginIn, btnPhoneLoginIn, btnRegisLoginIn, ralRegestScreen;
    //显示账号的布局
    private LinearLayout linS;
    /**
     * List of saved accounts placed inside linS.
     */
    private ListView lvPassworld;
    /**
     * Saved accounts read in initData and passed to AccountListAdapter; deleteAccount removes
     * entries from it and then notifies the adapter.
     */
    private List<UserInforBean> beanList;
    //账号列表适配器
    private AccountListAdapter accountListAdapter;
    /**
     * tvYzCode is the get-code button; it stays hidden until a valid 11-character number is typed,
     * and it also displays the countdown.
     */
    private TextView tvAccount, tvPassword, tvYzCode;
    //是否已生成注册账号
    private int first = 0;
    /**
     * Dropdown toggle for the saved-account list; hidden when no accounts are saved.
     */
    private ImageView ivShow;
    /**
     * Root of the inflated layout, also used as a focus sink when the keyboard is dismissed.
     */
    private View inflate;

    //获取验证码需要60s
    private int timeCode = 60;
    /**
     * Countdown after a code request. The first message finds 60, moves focus to the code field,
     * drops the count to 59 and opens the keyboard. Each later message decrements once and queues
     * the next one a second later. The message that finds 0 resets the count to 60 and re-enables
     * the button. That makes 61 messages, about 60 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Whatever sends the first message starts the countdown; nothing in this class sends
            // it except this handler rescheduling itself.
            super.handleMessage(msg);
            // A positive count means a countdown is running; 0 triggers the reset branch.
            if (timeCode > 0) {
                if (timeCode == 60) {
                    //第一次发消息来focus到输入框
                    etPhonePassword.setFocusable(true);
                    etPhonePassword.setFocusableInTouchMode(true);
                    etPhonePassword.requestFocus();
                }
                // The count drops before the label is drawn, so the first label shows 59.
                timeCode--;
                tvYzCode.setText(CommonUtils.getStringId(activity, "w668_cxhq") + "(" + timeCode + ")");

                // Only true on the first tick, right after the 60-to-59 decrement, so the keyboard
                // opens once per countdown.
                if (timeCode == 59) {//第一次秒数取到59；
                    //第二次发消息来focus到输入框，并弹出输入框
                    etPhonePassword.setFocusable(true);
                    etPhonePassword.setFocusableInTouchMode(true);
                    etPhonePassword.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etPhonePassword, 0);
                }
                // The loop stops only when the count reaches 0 or the dismiss listener clears the
                // queue.
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Putting the count back to 60 makes the next countdown run the focus step at its
                // start again.
                timeCode = 60;
                // Lets the user ask for a new code once the wait is over.
                tvYzCode.setClickable(true);
                tvYzCode.setText(CommonUtils.getStringId(activity, "w668_hqyzm"));
                tvYzCode.setTextColor(Color.parseColor("#fd8619"));
            }
        }
    };
    /**
     * Screen Y of the account name box at the first touch, recorded once while it is still 0;
     * later touches measure how far the box has moved from it.
     */
    private int oldLocationY = 0;
    /**
     * Only the PASSWORD, PHONENUMBER and REGISTER results reach the notice post and real-name
     * timing at the end; REGISTER_REPEAT and any other value return early with the dialog still
     * open.
     */
    private OnLoginBackListener loginBackListener = new OnLoginBackListener() {
        @Override
        public void onLogin(PublicEnum pe) {
            // Password and phone logins both end the dialog, record the login with Toutiao and
            // show the floating view.
            if (pe == PublicEnum.PASSWORD || pe == PublicEnum.PHONENUMBER) {
                //关闭登录页弹框
                dialog.dismiss();
                //头条上发日志
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                // Marks the SDK as logged in and shows its floating view, with action code 3.
                Game602Sdk.getIntence().setLoginState(true);
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(3);
            } else if (pe == PublicEnum.REGISTER_REPEAT) {
                ToastUtils.showText("此账号已注册，请重新注册");
                HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, false);
                return;
            } else if (pe == PublicEnum.REGISTER) {
                // The capture and its toast come before dismiss at the end of this branch, while
                // the layout is still on screen.
                HttpUtils.postNewMessage(activity);
                //注册成功截图并保存到相册；
                screenCut();
                //注册成功提示
                ToastUtils.showText(isPromis() ? "        注册完成        \n账号已保存到相册" : "注册完成");
                //头条上发日志
                TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                //广点通发日志
                GdtActionUtils.getIntence().gdtRegisterAPP(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                // Registration is reported to Toutiao, GDT and Kuaishou, then a login event
                // follows as on the plain login path.
                KuaiShouSdk.getKuaiShouSdk().registerSuccess();
                //头条上发日志
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                Game602Sdk.getIntence().setLoginState(true);
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(3);
                // Dismissing triggers the dismiss listener, which resets sh and stops any code
                // countdown.
                dialog.dismiss();
            } else {
                // Other results are ignored, and the dialog stays open.
                return;
            }
            // Reached only by the three success cases above.
            HttpUtils.postNotice(activity);
            //实名制登录成功，开始流逝
            RealNameTimeHandler.getIntence().loginSucess(activity);
        }
    };

    /**
     * Private, so instances come only from getIntence; everything is built right away through
     * initView.
     */
    private LoginView(Activity activity) {

        this.activity = activity;

        initView();
    }

    /**
     * Example: the first call builds A, and show() sets sh to 1. A second call while A is showing
     * returns A and ignores the new activity. After A is dismissed, sh is 0, so the next call
     * builds B, with a new dialog and a fresh read of the saved accounts.
     */
    public static LoginView getIntence(Activity activity) {
        if (loginView == null || sh != 1) {
            loginView = null;
            loginView = new LoginView(activity);
        }
        return loginView;
    }

    /**
     * Below API 23 storage permission is granted at install time, so the answer is true; from API
     * 23 on it is a runtime check.
     */
    private boolean isPromis() {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 注册成功后截图
     */
    private void screenCut() {
        // Captures only baseLayout, not the whole inflated root.
        CommonUtils.loadBitmapFromView(activity, baseLayout);
    }

    /**
     * 设置页面
     */
    private void setView() {
        //加载页面
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_login_layout"), null);
        // Its touch callback is set at the end of initListener.
        baseRaLayout = inflate.findViewById(CommonUtils.getVId(activity, "ral_login_base_layout"));

        //基础布局
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_base_layout"));
        // The numeric arguments to ViewSizeUtils in this method are the layout's sizing values;
        // the three panels below all use the same set.
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        //设置加载页面
        dialog.setContentView(inflate);

        //手机号码登录
        linPhoneNum = inflate.findViewById(CommonUtils.getVId(activity, "lin_phone_num_layout"));
        // Phone-login panel, one of the three panels that are switched by toggling visibility.
        ViewSizeUtils.setSizeR(activity, linPhoneNum, 0, 310, 40, 0, 40, 0);

        //注册布局
        linRegister = inflate.findViewById(CommonUtils.getVId(activity, "lin_register_layout"));
        ViewSizeUtils.setSizeR(activity, linRegister, 0, 310, 40, 0, 40, 0);

        //账号登录
        linPassWord = inflate.findViewById(CommonUtils.getVId(activity, "lin_password_layout"));
        // Password-login panel; it is neither hidden nor shown when saved accounts exist, so the
        // layout's default visibility applies.
        ViewSizeUtils.setSizeR(activity, linPassWord, 0, 310, 40, 0, 40, 0);


        //账号登录的框
        linLoginName = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_name"));
        // The login name row; its on-screen position drives the touch hit test in initListener.
        ViewSizeUtils.setSizeL(activity, linLoginName, 280, 48, 0, 0, 0, 0);
        View linLoginPassword = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_password"));
        ViewSizeUtils.setSizeL(activity, linLoginPassword, 280, 48, 0, 0, 0, 0);
        View linLoginFindPassword = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_find_password"));
        ViewSizeUtils.setSizeL(activity, linLoginFindPassword, 280, 15, 0, 21, 0, 0);

        //手机号码快速登录
        View linLoginPhoneNum = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_num"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneNum, 280, 48, 0, 0, 0, 0);           //手机号码
        View linLoginPhoneYzm = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_yzm"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneYzm, 280, 48, 0, 0, 0, 0);              //验证码
        View linLoginPhoneZcxy = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_zcxy"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneZcxy, 280, 15, 0, 21, 0, 0);           //注册协议

        //注册
        View linRegistName = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_name"));
        ViewSizeUtils.setSizeL(activity, linRegistName, 280, 48, 0, 0, 0, 0);                //用户名
        View linRegistPass = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_pass"));
        ViewSizeUtils.setSizeL(activity, linRegistPass, 280, 48, 0, 0, 0, 0);              //密码
        View linRegistZcxy = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_zcxy"));
        ViewSizeUtils.setSizeL(activity, linRegistZcxy, 280, 15, 0, 21, 0, 0);             //注册协议

        // Looked up here but not wired in this class.
        ralRegestScreen = inflate.findViewById(CommonUtils.getVId(activity, "ral_regest_screen"));

        //账号登录按钮
        btnLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_password_login_in"));
        // The three submit buttons all get the same sizing.
        ViewSizeUtils.setSizeL(activity, btnLoginIn, 280, 48, 0, 28, 0, 0);

        //手机号快速登录按钮
        btnPhoneLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_num_login_in"));
        ViewSizeUtils.setSizeL(activity, btnPhoneLoginIn, 280, 48, 0, 28, 0, 0);

        //注册账号按钮
        btnRegisLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_register_login_in"));
        ViewSizeUtils.setSizeL(activity, btnRegisLoginIn, 280, 48, 0, 28, 0, 0);


        //顶部按钮
        //注册上的
        View linLoginRegisterLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_register_layout_top"));
        // Each panel has its own tab row with the same sizing; initListener wires all nine tab
        // buttons.
        ViewSizeUtils.setSizeL(activity, linLoginRegisterLayoutTop, 240, 24, 20, 32, 20, 28);

        btnPasswordRegisterLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_password_register_layout_top"));
        btnRegRegisterLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_reg_register_layout_top"));
        btnPhoneRegisterLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_register_layout_top"));

        //账号上的
        View linLoginPasswordLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_password_layout_top"));
        ViewSizeUtils.setSizeL(activity, linLoginPasswordLayoutTop, 240, 24, 20, 32, 20, 28);
        btnPassPasswordLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_pass_password_layout_top"));
        btnRegPasswordLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_reg_password_layout_top"));
        btnPhonePasswordLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_password_layout_top"));

        //手机号的
        View linLoginPhoneNumLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_num_layout_top"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneNumLayoutTop, 240, 24, 20, 32, 20, 28);
        btnPasswordPhoneLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_password_phone_layout_top"));
        btnRegPhoneLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_reg_phone_layout_top"));
        btnPhonePhoneLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_phone_layout_top"));


        //显示已保存账号的布局
        linS = inflate.findViewById(CommonUtils.getVId(activity, "lin_show_account"));
        // Dropdown container for saved accounts, hidden or shown by ivShow and the touch handler.
        ViewSizeUtils.setSizeR(activity, linS, 281, 144, 0, 132, 0, 0);
        //显示账号的列表
        lvPassworld = inflate.findViewById(CommonUtils.getVId(activity, "lv_passworld"));

        //输入框
        etRegisterName = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_register_name"))).getEditText();
        etRegisterName.setHint("账号");
        etRegisterPassword = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_register_password"))).getEditText();
        etRegisterPassword.setHint("密码");
        // The wrapper is kept separately from its EditText because its layout params are changed
        // later.
        cuslinLogin = inflate.findViewById(CommonUtils.getVId(activity, "et_pass_login_name"));
        etPassLoginName = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_pass_login_name"))).getEditText();
        etPassLoginName.setHint("账号");
        etPassLoginPassword = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_pass_login_password"))).getEditText();
        etPassLoginPassword.setHint("密码");
        // The password variation combined with the text class masks what is typed.
        etPassLoginPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etPhoneName = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_phone_num_name"))).getEditText();
        etPhoneName.setHint("手机号");
        // Opens the phone keypad; length and validity are checked by the watcher in initListener.
        etPhoneName.setInputType(InputType.TYPE_CLASS_PHONE);
        // Looked up directly as an EditText, unlike the wrapped fields above it.
        etPhonePassword = inflate.findViewById(CommonUtils.getVId(activity, "et_phone_num_password"));
        ivShow = inflate.findViewById(CommonUtils.getVId(activity, "iv_pass_show_account"));
        tvYzCode = inflate.findViewById(CommonUtils.getVId(activity, "tv_login_get_code"));
        tvAccount = inflate.findViewById(CommonUtils.getVId(activity, "tv_account"));
        // initData runs only after every view is bound, because it touches the panels, ivShow and
        // cuslinLogin, and then calls initListener.
        tvPassword = inflate.findViewById(CommonUtils.getVId(activity, "tv_password"));
        //加载数据
        initData();
        //隐藏一些view
        tvYzCode.setVisibility(View.GONE);
    }

    /**
     * Removes one saved account by list position. It deletes the database row by user name, drops
     * the entry from beanList and refreshes the adapter. It then either clears the login fields or
     * fills them from the new first entry.
     */
    private void deleteAccount(int position) {
        UserInforBean userInforBean = beanList.get(position);
        //在数据库中删掉这个数据
        SqlLiteUtils.getIntence().delete(activity, DbTableNameUtils.USER_NAME, userInforBean.getUser_name());
        // The bean was read before removal, so the database delete above uses the removed entry's
        // name.
        beanList.remove(position);
        //更新适配器
        accountListAdapter.notifyDataSetChanged();

        // Both start empty, so the empty-list branch clears both login fields.
        String accountId = "", accountName = "";
        // The last account is gone: the dropdown and its toggle are hidden, and the name field
        // takes back the full-width layout that initData uses when there are no accounts.
        if (beanList.size() < 1) {
            linS.setVisibility(View.GONE);
            ivShow.setVisibility(View.GONE);
            // -1 is MATCH_PARENT in both directions; the 18dp right margin matches initData's
            // no-account layout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.rightMargin = CommonUtils.dp2px(activity, 18);
            cuslinLogin.setLayoutParams(layoutParams);
            etPassLoginName.setText(accountId);
            etPassLoginPassword.setText(accountName);
            return;
        }
        // The remaining first entry becomes the prefill, the same one initData would pick.
        UserInforBean firstAccount = beanList.get(0);
        accountId = firstAccount.getUser_id();
        accountName = firstAccount.getUser_name();
        // The name field gets user_name and the password field gets user_id, as in initData and
        // the list item click.
        etPassLoginName.setText(accountName);
        etPassLoginPassword.setText(accountId);
    }

    /**
     * 应用启动初始化数据
     */
    protected void initData() {
        //获取数据库里的账号信息
        beanList = SqlLiteUtils.getIntence().queryAll(activity);
        // Lays out the name field for the number of saved accounts, sets the adapter, picks the
        // starting panel, and finally wires the listeners.
        String accountId = "", accountName = "";
        // No accounts: the toggle is hidden and the field fills the row with an 18dp margin.
        // Otherwise it takes weight 1 with a 5dp margin, leaving room for ivShow.
        if (beanList.size() < 1) {
            ivShow.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.rightMargin = CommonUtils.dp2px(activity, 18);
            cuslinLogin.setLayoutParams(layoutParams);
        } else {
            ivShow.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.rightMargin = CommonUtils.dp2px(activity, 5);
            layoutParams.weight = 1;
            cuslinLogin.setLayoutParams(layoutParams);
        }
        // Created only when null; it must exist before initListener, which registers the delete
        // callback on it.
        if (accountListAdapter == null) {
            //创建适配器
            accountListAdapter = new AccountListAdapter(activity, beanList);
        }

        //设置适配器
        lvPassworld.setAdapter(accountListAdapter);

        // First run with no saved accounts: mark the random account as requested and open the
        // registration panel.
        if (beanList.size() < 1) {
            first = 1;
            HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, true);
            linPhoneNum.setVisibility(View.GONE);
            linPassWord.setVisibility(View.GONE);
            linRegister.setVisibility(View.VISIBLE);
        } else {
            // With saved accounts, the first database entry prefills the password panel.
            UserInforBean userInforBean = beanList.get(0);
            accountId = userInforBean.getUser_id();
            accountName = userInforBean.getUser_name();
            etPassLoginName.setText(accountName);
            etPassLoginPassword.setText(accountId);
        }
        // Called last, so the adapter and all views it dereferences are already set.
        initListener();
    }

    /**
     * 初始化监听事件
     */
    protected void initListener() {
        //手机号码角标
        btnPasswordPhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click makes exactly one of the three panels visible; the same three-way
                // switch is repeated for each panel's copy of the tabs.
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegPhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening registration asks for a random account only if none has been requested
                // yet or the name field is empty. This keeps a name the user typed or already
                // received.
                String registerName = etRegisterName.getText().toString();
                if (first == 0 || TextUtils.isEmpty(registerName)) {
                    first = 1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);
            }
        });
        btnPhonePhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the phone-login panel; identical to the other two phone tabs.
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);
            }
        });
        //账号角标
        btnPassPasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password tab on the password panel's own row; it simply keeps that panel
                // visible.
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegPasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一次首先加载一个用户名和密码
                String registerName = etRegisterName.getText().toString();
                // Same rule as the other registration tabs: generate only when first is 0 or the
                // name is empty.
                if (first == 0 || TextUtils.isEmpty(registerName)) {
                    first = 1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);
            }
        });
        btnPhonePasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same phone switch as on the other tab rows.
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);
            }
        });
        //注册角标
        btnPasswordRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same password switch as on the other tab rows.
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String registerName = etRegisterName.getText().toString();
                // Same registration rule as on the other tab rows.
                if (first == 0 || TextUtils.isEmpty(registerName)) {
                    first = 1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);
            }
        });
        btnPhoneRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same phone switch as on the other tab rows.
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);
            }
        });

        tvYzCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only for a non-empty number that passes isPhoneNumberValid;
                // otherwise a toast is shown.
                String number = etPhoneName.getText().toString();
                if (TextUtils.isEmpty(number) || !CommonUtils.isPhoneNumberValid(number)) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
                    return;
                }
                HashMap<String, String> parmMap = new HashMap<>();
                parmMap.put("mobile", number);
                // The handler and the button are passed along; the countdown starts only when a
                // message reaches handler.
                HttpUtils.postGetCode(activity, parmMap, handler, tvYzCode);
            }
        });
        //背景防止点击
        View view = inflate.findViewById(CommonUtils.getVId(activity, "btn_register_screen"));
        // An empty listener makes this view clickable, so taps on it stop there.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        btnRegisLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register submit. A blank or all-space name or password is rejected, but the
                // untrimmed text is what gets sent.
                String accountName = etRegisterName.getText().toString();
                String accountPass = etRegisterPassword.getText().toString();
                if (TextUtils.isEmpty(accountName.trim()) || TextUtils.isEmpty(accountPass.trim())) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));
                    return;
                }
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("user_name", accountName);
                stringStringHashMap.put("password", accountPass);
                // The outcome arrives through loginBackListener as REGISTER, REGISTER_REPEAT or
                // another value.
                HttpUtils.postRegister(activity, stringStringHashMap, loginBackListener);
            }
        });

        etRegisterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the register password field repeats the submit button's check, then
                // hides the keyboard before sending. Returning true consumes the action either
                // way.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String accountName = etRegisterName.getText().toString();
                    String accountPass = etRegisterPassword.getText().toString();
                    if (TextUtils.isEmpty(accountName.trim()) || TextUtils.isEmpty(accountPass.trim())) {
                        ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));
                        return true;
                    }
                    // 当按了完成之后关闭软键盘
                    //获取输入法管理
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(activity.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only while the input method is active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("user_name", accountName);
                    stringStringHashMap.put("password", accountPass);
                    HttpUtils.postRegister(activity, stringStringHashMap, loginBackListener);
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
        btnPhoneLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountName = etPhoneName.getText().toString();
                String accountPass = etPhonePassword.getText().toString();
                // The number is checked first; once it passes it is non-empty, so the next check
                // in practice rejects a blank code.
                if (TextUtils.isEmpty(accountName) || !CommonUtils.isPhoneNumberValid(accountName)) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
                    return;
                }
                if (TextUtils.isEmpty(accountName.trim()) || TextUtils.isEmpty(accountPass.trim())) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhyzmwk"));
                    return;
                }
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("mobile", accountName);
                stringStringHashMap.put("code", accountPass);
                // The phone number and code go under the keys mobile and code.
                HttpUtils.postPhoneLogin(activity, stringStringHashMap, loginBackListener);
            }
        });
         etPhonePassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String accountName = etPhoneName.getText().toString();
                    String accountPass = etPhonePassword.getText().toString();
                    // Unlike the button, Done here rejects bad input silently, with no toast, but
                    // still consumes the action.
                    if (TextUtils.isEmpty(accountName) || !CommonUtils.isPhoneNumberValid(accountName)) {
                        return true;
                    }
                    if (TextUtils.isEmpty(accountName.trim()) || TextUtils.isEmpty(accountPass.trim())) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(activity.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("mobile", accountName);
                    stringStringHashMap.put("code", accountPass);
                    // Same request and callback as the phone login button.
                    HttpUtils.postPhoneLogin(activity, stringStringHashMap, loginBackListener);
                    return true;
                }
                return false;
            }
        });
        btnLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountName = etPassLoginName.getText().toString();
                String accountPass = etPassLoginPassword.getText().toString();
                // Blank or all-space fields are rejected with the same toast used for
                // registration.
                if (TextUtils.isEmpty(accountName.trim()) || TextUtils.isEmpty(accountPass.trim())) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));
                    return;
                }
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                // The account name is sent under the key mobile, whatever was typed.
                stringStringHashMap.put("password", accountPass);
                stringStringHashMap.put("mobile", accountName);
                HttpUtils.postAccountLogin(activity, stringStringHashMap, loginBackListener);
            }
        });
        etPassLoginName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Moving to the next field collapses an open dropdown; returning false still lets
                // the default focus move happen.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (linS.getVisibility() == View.VISIBLE) {
                        linS.setVisibility(View.GONE);
                        return false;
                    }
                }
                return false;
            }
        });
        etPassLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password field mirrors the login button, with the keyboard hidden
                // first.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String accountName = etPassLoginName.getText().toString();
                    String accountPass = etPassLoginPassword.getText().toString();
                    if (TextUtils.isEmpty(accountName.trim()) || TextUtils.isEmpty(accountPass.trim())) {
                        ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));
                        return true;
                    }
                    // 当按了完成之后关闭软键盘
                    //获取输入法管理
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(activity.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("password", accountPass);
                    stringStringHashMap.put("mobile", accountName);
                    HttpUtils.postAccountLogin(activity, stringStringHashMap, loginBackListener);
                    return true;
                }
                return false;
            }
        });
        //查看注册协议
        inflate.findViewById(CommonUtils.getVId(activity, "tv_register_zcxy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration and phone panels both open the same user-agreement page in a
                // WebViewDialog.
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_yhxy"), UrlUtils.OPEN_DEAL).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "tv_phone_num_zcxy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_yhxy"), UrlUtils.OPEN_DEAL).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "tv_register_yszc")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Privacy policy link, also reachable from both the registration and phone panels.
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_yszc"), UrlUtils.OPEN_YSZC).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "tv_phone_num_yszc")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_yszc"), UrlUtils.OPEN_YSZC).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "tv_find_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password recovery opens in a WebViewDialog rather than in this dialog.
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_zhmm"), UrlUtils.OPEN_FIND_PASSWORD).showDia();
            }
        });
        //显示账号密码列表
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the dropdown and swaps the arrow icon; with no accounts left it always
                // collapses and shows the down arrow.
                if (beanList.size() > 0) {
                    if (linS.getVisibility() == View.GONE) {
                        linS.setVisibility(View.VISIBLE);
                        //设置选择框；
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity, "up"));
                        return;
                    }
                    linS.setVisibility(View.GONE);
                    ivShow.setImageResource(CommonUtils.getDrawableId(activity, "down"));
                }else{
                    linS.setVisibility(View.GONE);
                    ivShow.setImageResource(CommonUtils.getDrawableId(activity, "down"));
                }
            }
        });


        //添加删除账号监听
        accountListAdapter.setOnDelete(new OnAcctountDeleteBackListener() {
            @Override
            public void onDelete(int position) {
                // The adapter reports a position, and deleteAccount handles the database, the list
                // and the field prefill.
                deleteAccount(position);
            }
        });

        //设置点击列表选择item之后的事件
        lvPassworld.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry fills both login fields from it and collapses the list.
                UserInforBean userInforBean = beanList.get(position);
                String userId=userInforBean.getUser_id();
                String userName=userInforBean.getUser_name();
                etPassLoginName.setText(userName);
                etPassLoginPassword.setText(userId);
                linS.setVisibility(View.GONE);
                ivShow.setImageResource(CommonUtils.getDrawableId(activity, "down"));
            }
        });

        //手机号码实时监控
        etPhoneName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters that pass validation show the get-code button and move
                // focus to the code field; any other length hides the button.
                if (s.length() == 11) {
                    if (CommonUtils.isPhoneNumberValid(s.toString())) {
                        tvYzCode.setVisibility(View.VISIBLE);
                        //焦点移到验证码输入框
                        etPhonePassword.setFocusable(true);
                        etPhonePassword.setFocusableInTouchMode(true);
                        etPhonePassword.requestFocus();
                        return;
                    } else {
                        tvYzCode.setVisibility(View.GONE);
                    }
                } else {
                    if (s.length() > 11) {
                        // Longer input is cut to its first 11 characters. That setText calls this
                        // method again with 11 characters, where the exact-length branch runs
                        // first. Example: a 13-character paste is cut to 11 and the cursor is
                        // placed at the end.
                        etPhoneName.setText(s.subSequence(0, 11).toString());
                        etPhoneName.setSelection(11);
                        // Checks the same 11-character prefix that setText just applied.
                        if (CommonUtils.isPhoneNumberValid(s.subSequence(0, 11).toString())) {
                            tvYzCode.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            tvYzCode.setVisibility(View.GONE);
                        }
                    } else {
                        tvYzCode.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //拿到账号框，被拉动后，移除键盘；
        baseRaLayout.setOnCustomLayoutActionTouchListener(new OnCustomLayoutActionTouchListener() {
            @Override
            public void touchDown(float x, float y) {
                // Each touch-down decides whether it fell outside the name box (and the dropdown
                // when open): outside taps collapse the list or drop focus and the keyboard.
                Log.e("string", "onTouch: x =" + x);
                Log.e("string", "onTouch: y =" + y);

                int[] location = new int[2];
                //获取账号框的坐标位置
                linLoginName.getLocationOnScreen(location);

                // Recorded once. Example: the first touch finds the box at Y 300; if the keyboard
                // later lifts it to 200, pullUp becomes 100.
                if (oldLocationY == 0) {
                    oldLocationY = location[1];
                }
                // pullUp widens the vertical hit range by the distance the box has moved since the
                // first touch.
                int pullUp = 0;
                if (oldLocationY != location[1]) {
                    pullUp = Math.abs(oldLocationY - location[1]);
                }

                // With the dropdown open, the hit area spans from the name box down to the bottom
                // of linS, extended upward by the toggle's height.
                if (linS.getVisibility() == View.VISIBLE) {
                    int left = linS.getLeft();
                    int right = linS.getRight();
                    // Height from the top of the name box to the bottom of the list, taken from
                    // layout positions.
                    int vH = Math.abs(linS.getBottom() - linLoginName.getTop());
                    int vW = Math.abs(right - left);
                    int width = ivShow.getWidth();
                    int height = ivShow.getHeight();
                    Log.e("string", "v: height =" + height);
                    Log.e("string", "v: width =" + width);
                    //如果不在账号+LV范围
                    if (x < location[0] || x > (location[0] + vW)
                            || y < (location[1] - pullUp - height) || y > (location[1]) + pullUp + vH) {
                        // The tap fell outside, so the list collapses; focus and the keyboard are
                        // left alone in this branch.
                        linS.setVisibility(View.GONE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity, "down"));
                    }
                } else {
                    int left = linLoginName.getLeft();
                    int right = linLoginName.getRight();
                    // Twice the name box height, so the hit area covers the box and an equal
                    // height below it. Example: a 48px box at (40,300) with width 280 and pullUp 0
                    // keeps x from 40 to 320 and y from 300 to 396.
                    int vH = Math.abs(linLoginName.getBottom() - linLoginName.getTop()) * 2;
                    int vW = Math.abs(right - left);
                    Log.e("string", "v: pullUp =" + pullUp);
                    Log.e("string", "v: location[1] =" + location[1]);
                    Log.e("string", "v: location[0] =" + location[0]);
                    Log.e("string", "v: vH =" + vH);
                    Log.e("string", "v: vW =" + vW);

                    //如果不在账号+LV范围
                    if (x < location[0] || x > (location[0] + vW)
                            || y < (location[1] - pullUp) || y > (location[1]) + pullUp + vH) {
                        //点击名字和密码以外问题，把key和focus扔掉
                        inflate.setFocusable(true);//扔掉焦点
                        // Moving focus to the root takes it away from the text fields before the
                        // keyboard is hidden.
                        inflate.setFocusableInTouchMode(true);
                        inflate.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                        // Uses the root's window token, so any field's keyboard in this window is
                        // hidden.
                        imm.hideSoftInputFromWindow(inflate.getWindowToken(), 0);
                    }
                }
            }
        });
    }


    /**
     * 初始化控件
     */
    protected void initView() {
        //加载布局
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        //点击dialog以外的区域及返回键不关闭
        dialog.setCanceledOnTouchOutside(false);
        // Together with the call above, neither outside taps nor Back can close the dialog; only a
        // login or registration result dismisses it.
        dialog.setCancelable(false);

        // On dismiss, sh goes back to 0, so the next getIntence builds a new instance, and queued
        // countdown messages are dropped so the handler stops touching the old views.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sh = 0;
                handler.removeCallbacksAndMessages(null);
            }
        });
        // Must run after the dialog exists, since setView calls dialog.setContentView.
        setView();
    }

    /**
     * Sets sh only when the dialog is actually being shown, so getIntence reuses this instance
     * until dismissal.
     */
    public void show() {
        if (!dialog.isShowing()) {
            sh = 1;
            dialog.show();
        }
    }
}
