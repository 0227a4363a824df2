/*
 * Shows a small draggable floating button in its own window over the activity, docks it
 * half-hidden against a side edge, and opens a menu dialog when it is tapped. Every position
 * change goes through the shared layoutParams and windowManager.updateViewLayout. The Handler
 * orders the work: FIRST_INIT and FIRST_INIT_AFTER messages call screenOut to animate docking, and
 * SET_DATA builds the menu from icon-list data. onTouch drags the window, records the release
 * point in animStartX/animStartY, and then either opens the menu (setOnClick) or queues docking.
 * The list field records whether the view is attached, which hintView and showViews use to remove
 * and re-add it around the dialog; the receiver registered in the constructor must be released
 * with destroy.
 */
package com.a602.game602sdk.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.activity.CusServersViewDialog;
import com.a602.game602sdk.activity.PersonCenterViewDialog;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.bean.FlaotIconListBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTouchListener itself, so onTouch receives every event of the floating view; all
 * fields below describe a single floating button.
 */
public class FloatWindow implements View.OnTouchListener {
    private Activity activity;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Size of the floating view in dp, converted with dp2px wherever it is assigned to
     * layoutParams; the constructor raises both to 70 when CommonUtils.isHbFanLi is set, before
     * any size is computed.
     */
    private float floatViewWidth = 50;
    private float floatViewHeight = 50;

    /**
     * Real display width in pixels; screenHeight is the real height minus floatViewWidth*2 taken
     * as raw pixels (e.g. 2340 - 100 = 2240 for a 50 dp view) and is the lower bound when clamping
     * a docked y.
     */
    private int screenWidth;//屏幕
    private int screenHeight;

    private int headHeight = 0;
    /**
     * Holds inflate while it is attached to the window manager and is empty otherwise, so its size
     * serves as the attached flag for hintView, showViews and getScrenAndHeadSize.
     */
    private List<View> list = new ArrayList<>();

    private ImageView ivShow;
    private ImageView ivIconRight;
    private ImageView ivIconLift;
    /**
     * Last resting or release point of the button in screen pixels; screenOut compares animStartX
     * with half the screen width to choose the side to dock on.
     */
    private float animStartX = 0;
    private float animStartY = 0;
    private View inflate;
    /**
     * Delay for the docking messages; at 0 they run on the next pass of the main looper rather
     * than inside the current call.
     */
    private long handlerTime = 0;
    /**
     * animTime is the milliseconds per unit returned by getTimeW; clickTime is the longest
     * down-to-up interval, measured with uptimeMillis, that onTouch still treats as a tap.
     */
    private long animTime = 1000;
    private long clickTime = ViewConfiguration.getLongPressTimeout();
    private long downTime = 0;
    /**
     * Message codes for handler: FIRST_INIT lets screenOut use FLOAT_VIEW_LOCATION,
     * FIRST_INIT_AFTER docks from the last position, SET_DATA carries icon-list data to setData.
     */
    private int FIRST_INIT = 2;
    private int FIRST_INIT_AFTER = 1;
    /**
     * Side the button last docked on: startAnimationRight sets 1 (left edge) and
     * startAnimationLift sets 2 (right edge); showIcon reads it to pick which badge to show.
     */
    private int LOCATION = 1;
    /**
     * Top margin in dp, used as the initial y and as the y that replaces any docking start that
     * lies too close to the top.
     */
    private int INIT_MARGIN_TOP = 8;
    private int SET_DATA = 3;
    /**
     * Full-width popup one sixth of screenHeight tall; onTouch dismisses it on every ACTION_UP.
     */
    private PopupWindow deleteWindow;
    private final WindowManager windowManager;
    private ImageView ivDelete;
    private TextView tvDelete;
    /**
     * Runs on the thread that created this object; every message other than SET_DATA is a docking
     * request, and its what value goes to screenOut, which only tells FIRST_INIT apart from the
     * rest.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SET_DATA){
                setData(msg.obj);
            }else {
                screenOut(msg.what);
            }
        }
    };
    /**
     * dialog is the menu built by setData; confShow is cleared by FlowBrocastReceiver so the next
     * dismissal does not bring the button back, and the dismiss listener sets it true again.
     */
    private Dialog dialog;
    private boolean confShow=true;
    private final FlowBrocastReceiver flowBrocastReceiver;

    /**
     * Order matters: the size override must come before getScrenAndHeadSize because screenHeight
     * subtracts floatViewWidth, and the screen size must be known before initDeleteView sizes the
     * popup and before the FIRST_INIT message queued by initView runs screenOut.
     */
    public FloatWindow(Activity activity) {
        this.activity=activity;
        windowManager = (WindowManager)
                activity.getSystemService(Context.WINDOW_SERVICE);
        flowBrocastReceiver = new FlowBrocastReceiver();
        // A broadcast with action com.close dismisses an open menu dialog; this registration must
        // be undone through destroy.
        activity.registerReceiver(flowBrocastReceiver, new IntentFilter("com.close"));
        if (CommonUtils.isHbFanLi){
            floatViewWidth=70;
            floatViewHeight=70;
        }
        getScrenAndHeadSize();
        initView();
        initDeleteView();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 8 dp at density 3.0 gives
     * 24, and 25 dp at density 2.75 gives (int)(68.75 + 0.5) = 69.
     */
    private int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initDeleteView() {
        // Layouts and ids are looked up by name at runtime through getIdentifier, so these
        // resources must exist in the host package under exactly these names.
        View deleteView = View.inflate(activity, activity.getResources().getIdentifier("s602_delete_view", "layout", activity.getPackageName()), null);
        ivDelete = deleteView.findViewById(activity.getResources().getIdentifier("iv_delete", "id", activity.getPackageName()));
        tvDelete = deleteView.findViewById(activity.getResources().getIdentifier("tv_delete", "id", activity.getPackageName()));
        //丢弃悬浮层时显示的悬浮窗
        deleteWindow = new PopupWindow(activity);
        //设置内容
        deleteWindow.setContentView(deleteView);
        //不设置焦点，否则悬浮窗口显示的时候，返回键事件不会被传递
        deleteWindow.setFocusable(false);
        //设置高度宽度
        deleteWindow.setHeight(screenHeight / 6);
        deleteWindow.setWidth(screenWidth);
        deleteWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteWindow.setOutsideTouchable(false);
    }

    private void initView() {
        // Inflates the button and attaches it immediately, so it is on screen from construction
        // onward, with this object as its touch listener.
        inflate = View.inflate(activity, activity.getResources().getIdentifier("s602_flaot_view", "layout", activity.getPackageName()), null);
        ivShow = inflate.findViewById(activity.getResources().getIdentifier("iv_show", "id", activity.getPackageName()));
        ivIconRight = inflate.findViewById(activity.getResources().getIdentifier("iv_icon_right", "id", activity.getPackageName()));
        ivIconLift = inflate.findViewById(activity.getResources().getIdentifier("iv_icon_lift", "id", activity.getPackageName()));
        if (CommonUtils.isHbFanLi){
            ivShow.setImageResource(activity.getResources().getIdentifier("s602_flaot_view_notice_ljxq", "drawable", activity.getPackageName()));
        }
        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);
        layoutParams = new WindowManager.LayoutParams();
        // A sub-panel window sits above the activity's own window; NOT_TOUCH_MODAL lets touches
        // outside the button reach the game, and NOT_FOCUSABLE keeps key input such as back with
        // the activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        Log.e("layoutype","layoutParams.type="+layoutParams.type);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Gravity START|TOP makes x and y offsets from the top-left corner, which every later
        // assignment to layoutParams.x and y relies on.
        layoutParams.gravity= Gravity.START | Gravity.TOP;//调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        layoutParams.x = 0;//屏幕向右为X轴正方形
        layoutParams.y =dp2px(activity,INIT_MARGIN_TOP);//屏幕向下为Y轴正方形
        Log.e("layoutype","layoutParams.y="+layoutParams.y);
        layoutParams.width = dp2px(activity, floatViewWidth);
        layoutParams.height = dp2px(activity,floatViewHeight);
        windowManager.addView(inflate, layoutParams);
        // Adding the view to list marks it attached; the zero-delay FIRST_INIT message then
        // animates it to its configured starting edge.
        list.add(inflate);
        inflate.setOnTouchListener(this);
        handler.sendEmptyMessageDelayed(FIRST_INIT, handlerTime);
    }

    /**
     * Only resets alpha and flags on layoutParams; callers still have to call addView or
     * updateViewLayout for the change to show.
     */
    private void screenIn() {
        layoutParams.alpha = 1.0f;
        //设置Window Flag
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }


    /**
     * Chooses the docking side from animStartX: left of the midline docks left, otherwise right,
     * so with screenWidth 1080 a release at x 300 docks left and one at 700 docks right. With
     * FIRST_INIT on the left branch, CommonUtils.FLOAT_VIEW_LOCATION picks the edge and height
     * instead, and 0 hides the button.
     */
    private void screenOut(int isFirst) {
        if (animStartX < screenWidth / 2) {//向左隐藏
            if (isFirst != FIRST_INIT) {//不是第一次
                // animStartX/Y are the raw release coordinates, so the start point is shifted left
                // by the view width and up by half its height before animating.
                startAnimationRight((int) animStartX - inflate.getWidth(), (int) animStartY - inflate.getHeight() / 2);
            } else {
                if (CommonUtils.FLOAT_VIEW_LOCATION==0){
                    inflate.setVisibility(View.GONE);
                }else if (CommonUtils.FLOAT_VIEW_LOCATION==1){
                    // Values 1 to 3 start at x 0 and dock left at 10 dp, mid height or
                    // screenHeight - 10; values 4 to 6 start at screenWidth and dock right at the
                    // same heights.
                    int fromY = dp2px(activity, 10);
                    startAnimationRight(0, fromY);
                }else if (CommonUtils.FLOAT_VIEW_LOCATION==2){
                    int fromY =screenHeight / 2;
                    startAnimationRight(0,fromY);
                }else if (CommonUtils.FLOAT_VIEW_LOCATION==3){
                    // For any view taller than 10 px this y exceeds screenHeight minus the view
                    // height, so the animation method clamps it to that bottom limit.
                    int fromY =screenHeight -10;
                    startAnimationRight(0,fromY);
                }else if (CommonUtils.FLOAT_VIEW_LOCATION==4){
                    int fromY =dp2px(activity, 10);
                    startAnimationLift(screenWidth,fromY);
                }else if (CommonUtils.FLOAT_VIEW_LOCATION==5){
                    int fromY =screenHeight / 2;
                    startAnimationLift(screenWidth,fromY);
                }else if (CommonUtils.FLOAT_VIEW_LOCATION==6){
                    int fromY =screenHeight -10;
                    startAnimationLift(screenWidth,fromY);
                }
            }

        } else {//向右隐藏
            // The right side starts from the raw release x without subtracting the width and only
            // centres the y on the finger.
            startAnimationLift((int) animStartX, (int) animStartY - inflate.getHeight() / 2);
        }

    }

    /**
     * 数据设置
     */
    private void setData(Object listObj) {
        // Expects msg.obj to be a FlaotIconListBean.DataBeanX, otherwise this cast throws
        // ClassCastException. Entries 0 to 3 of its list back the four buttons in order, and a
        // button whose entry is missing shows a notice toast instead.
        List<FlaotIconListBean.DataBeanX.ListBean> listBean= ((FlaotIconListBean.DataBeanX) listObj).getList();
        //侧滑弹窗
        View viewPic = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_dia_flow_massage_layout"), null);
        RelativeLayout ralDiaFlowMassageLayout =  viewPic.findViewById(CommonUtils.getVId(activity, "ral_dia_flow_massage_layout"));
        // Every control of the panel is sized and placed here through ViewSizeUtils.setSizeR with
        // fixed numbers; each icon and its label share paired offsets such as 74/90 and 222/238.
        ViewSizeUtils.setSizeR(activity, ralDiaFlowMassageLayout, 360, 310, 0, 0, 0, 0);

        ImageView ivDiaFlowMassageGg =  viewPic.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_gg"));
        ViewSizeUtils.setSizeR(activity, ivDiaFlowMassageGg, 64, 64, 74, 52, 0, 0);
        TextView tvDiaFlowMassageGg =  viewPic.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_gg"));
        ViewSizeUtils.setSizeR(activity, tvDiaFlowMassageGg, 0, 0, 90, 126, 0, 0);

        ImageView ivDiaFlowMassageLb =  viewPic.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_lb"));
        ViewSizeUtils.setSizeR(activity, ivDiaFlowMassageLb, 64, 64, 222, 52, 0, 0);
        TextView tvDiaFlowMassageLb =  viewPic.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_lb"));
        ViewSizeUtils.setSizeR(activity, tvDiaFlowMassageLb, 0, 0, 238, 126, 0, 0);

        ImageView ivDiaFlowMassageKf =  viewPic.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_kf"));
        ViewSizeUtils.setSizeR(activity, ivDiaFlowMassageKf, 64, 64, 74, 178, 0, 0);
        TextView tvDiaFlowMassageKf =  viewPic.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_kf"));
        ViewSizeUtils.setSizeR(activity, tvDiaFlowMassageKf, 0, 0, 90, 252, 0, 0);

        ImageView ivDiaFlowMassageZh =  viewPic.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_zh"));
        ViewSizeUtils.setSizeR(activity, ivDiaFlowMassageZh, 64, 64, 222, 178, 0, 0);
        TextView tvDiaFlowMassageZh =  viewPic.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_zh"));
        ViewSizeUtils.setSizeR(activity, tvDiaFlowMassageZh, 0, 0, 238, 252, 0, 0);

        View ralDiaFlowColose = viewPic.findViewById(CommonUtils.getVId(activity, "ral_dia_flow_colose"));
        ViewSizeUtils.setSizeR(activity, ralDiaFlowColose, 32, 32, 322, 8, 0, 0);

        View ivDiaFlowColose = viewPic.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_colose"));
        ViewSizeUtils.setSizeR(activity, ivDiaFlowColose, 14, 14, 8, 8, 0, 0);
        ImageView iv_icon_flow_child =  viewPic.findViewById(CommonUtils.getVId(activity, "iv_icon_flow_child"));
        ViewSizeUtils.setSizeR(activity, iv_icon_flow_child, 20, 20, 267, 52, 0, 0);

        ImageView iv_icon_flow_child_gg =  viewPic.findViewById(CommonUtils.getVId(activity, "iv_icon_flow_child_gg"));
        ViewSizeUtils.setSizeR(activity, iv_icon_flow_child_gg, 20, 20, 119, 52, 0, 0);
        // Badges follow CHILD_SHOW: 1 shows iv_icon_flow_child only until the preference stored
        // under the user id equals 1 (set when the second button opens its page), 2 shows only the
        // other badge, 3 shows both, anything else hides both.
        String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        if (CommonUtils.CHILD_SHOW==1&&SharedPreferencesUtils.getInt(activity,user_id)!=1){//登录后是否显示
            iv_icon_flow_child.setVisibility(View.VISIBLE);
        }else if (CommonUtils.CHILD_SHOW==2){
            iv_icon_flow_child_gg.setVisibility(View.VISIBLE);
        }else if (CommonUtils.CHILD_SHOW==3){
            iv_icon_flow_child.setVisibility(View.VISIBLE);
            iv_icon_flow_child_gg.setVisibility(View.VISIBLE);

        }else {
            iv_icon_flow_child.setVisibility(View.GONE);
            iv_icon_flow_child_gg.setVisibility(View.GONE);
        }
        // The dialog returned here is the one the close button, the dismiss listener and
        // FlowBrocastReceiver all reach through the dialog field.
        dialog = DialogUtils.showMassage(activity, viewPic);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Normally dismissal reattaches the button and docks it; after a com.close
                // broadcast confShow is false, so the button stays hidden this once and the flag
                // is reset for the next dialog.
                if (confShow){
                    showViews();
                    handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER,handlerTime);
                }else {
                   confShow=true;
                }

            }
        });
        ralDiaFlowColose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivDiaFlowMassageGg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("string","listObj.size()="+listBean.size());
                Log.e("string","listObj="+listBean);
                // Only a URI that is non-empty and contains http opens a WebViewDialog; anything
                // else ends in the same notice toast as a missing entry.
                if (listBean.size()>=1){
                    FlaotIconListBean.DataBeanX.ListBean detailBean  =  listBean.get(0);
                    FlaotIconListBean.DataBeanX.ListBean.DataBean data = detailBean.getData();

                    String title=detailBean.getTitle();
                    String uri_str = data.getUri();
                    if (!TextUtils.isEmpty(uri_str)&&uri_str.contains("http")){
                        String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                        String game_id = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                        // Braces are dropped, and the plain words login_token and game_id gain
                        // "=" plus the current values; e.g. {login_token} becomes login_token=
                        // followed by the token.
                        String uri  = uri_str.replace("{","").replace("}","").replace("login_token", "login_token="+login_token).replace("game_id", "game_id="+game_id);
                        WebViewDialog.getIntence(activity,title,uri).showDia();
                    }else {
                        ToastUtils.showText("此功能暂未开启");
                    }

                }else {
                    ToastUtils.showText("此功能暂未开启");
                }

            }
        });

        ivDiaFlowMassageLb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.size()>=2){
                    FlaotIconListBean.DataBeanX.ListBean detailBean  =  listBean.get(1);
                    FlaotIconListBean.DataBeanX.ListBean.DataBean data = detailBean.getData();
                    String title=detailBean.getTitle();
                    String uri_str = data.getUri();
                    if (!TextUtils.isEmpty(uri_str)&&uri_str.contains("http")){
                        String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                        String game_id = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                        String uri  = uri_str.replace("{","").replace("}","").replace("login_token", "login_token="+login_token).replace("game_id", "game_id="+game_id);
                        String userId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                        // Storing 1 under the user id keeps iv_icon_flow_child hidden in later
                        // setData calls and, for CHILD_SHOW 1, makes showViews and showIcon hide
                        // the badges; it is written before the page opens.
                        SharedPreferencesUtils.setInt(activity,userId,1);
                        iv_icon_flow_child.setVisibility(View.GONE);
                        WebViewDialog.getIntence(activity,title,uri).showDia();
                    }else {
                        ToastUtils.showText("此功能暂未开启");
                    }
                }else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });
        ivDiaFlowMassageKf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.size()>=3){
                    FlaotIconListBean.DataBeanX.ListBean detailBean  =  listBean.get(2);
                    String title=detailBean.getTitle();

                    // The third and fourth entries only supply a title; their dialogs open without
                    // reading the entry's data.
                    CusServersViewDialog.getIntence(activity,title).showDia();
                }else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });
        ivDiaFlowMassageZh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.size()>=4){
                    FlaotIconListBean.DataBeanX.ListBean detailBean  =  listBean.get(3);

                    String title=detailBean.getTitle();
                    PersonCenterViewDialog.getIntence(activity,title).showDia();
                }else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });
    }

    /**
     * Pending docking messages are cleared first so a queued screenOut cannot update a view that
     * hintView is about to remove. With isHbFanLi the left dialog replaces the menu; otherwise a
     * cached CommonUtils.iconJson is posted as SET_DATA, and when nothing is cached the handler is
     * handed to HttpUtils.postIconList.
     */
    private void setOnClick(){
        handler.removeCallbacksAndMessages(null);
        hintView();
        if (CommonUtils.isHbFanLi){
            DialogUtils.showLeftDia(activity).show();
        }else {
            Object iconJson = CommonUtils.iconJson;
            if (iconJson==null){
                HttpUtils.postIconList(activity,handler);
            }else {
                Message.obtain(handler, SET_DATA,iconJson).sendToTarget();
            }
        }

    }




    //动画向左运动
    private void startAnimationRight(int fromX, int fromY) {
        // Slides the button to the left edge, ending at x = -width/2 so half of it is off-screen.
        // While the view is disabled its touch listener does not fire and hintView will not remove
        // it, so nothing competes with the frame updates.
        inflate.setEnabled(false);
        // Clamps y into [8 dp, screenHeight - view height]; a start above one view height snaps to
        // the 8 dp margin. Example: height 150, screenHeight 2240, fromY 2230 becomes 2090.
        if (fromY < inflate.getHeight()) {
            fromY = dp2px(activity, INIT_MARGIN_TOP);
        }
        if (fromY > screenHeight - inflate.getHeight()) {
            fromY = screenHeight - inflate.getHeight();
        }
        CustomPoint startPoint = new CustomPoint(fromX,fromY);//运动起点坐标
        CustomPoint endPoint = new CustomPoint( -inflate.getWidth() / 2,fromY);//运动终点坐标
        // Duration scales with horizontal distance: screenWidth 1080, fromX 150 and end -75 give
        // 225 px, getTimeW 0.4167 and about 416 ms.
        double timeW = getTimeW(fromX, -inflate.getWidth() / 2);//移动所需时长（秒）
        //传入ValueAnimator估值
        ValueAnimator animator = ValueAnimator.ofObject(new CustomPointEvaluator(), startPoint, endPoint,endPoint);
        //动画进行中，实时获取动画值
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取自定义的运动点，绑定数据，实时刷新
                CustomPoint point = (CustomPoint) animation.getAnimatedValue();
                layoutParams.x = point.getX();
                layoutParams.y = point.getY();
                //调用更新
                windowManager.updateViewLayout(inflate, layoutParams);
            }
        });
        //每2秒走完1个屏幕
        animator.setDuration((long) (animTime * timeW));
        //设置插值器
        animator.setInterpolator(new LinearInterpolator());
        // fromY may have been reassigned by the clamps, so a final copy is needed for the
        // anonymous listener.
        int finalY = fromY;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The badge switches to match the edge being approached, but only while
                // CommonUtils.showIcon is true, which hintIcon clears.
                if (CommonUtils.showIcon){
                    ivIconLift.setVisibility(View.GONE);
                    ivIconRight.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CommonUtils.isHbFanLi){
                    ivShow.setImageResource(activity.getResources().getIdentifier("s602_right_hb", "drawable", activity.getPackageName()));

                }else {
                    // The docked button stays at alpha 0.5 until screenIn resets it on the next
                    // drag or reattach.
                    layoutParams.alpha = 0.5f;//设置透明度，参数是0-1.0
                    ivShow.setImageResource(activity.getResources().getIdentifier("float_right", "drawable", activity.getPackageName()));

                }
                //宽度减半，贴边半隐藏
                layoutParams.width = dp2px(activity, floatViewWidth / 2);
                windowManager.updateViewLayout(inflate, layoutParams);
                // The docked position is stored so later screenOut and showViews calls start from
                // it; LOCATION 1 tells showIcon the button is on the left, and re-enabling the
                // view allows touches again.
                animStartX = -inflate.getWidth()*1 / 2;
                animStartY = finalY;
                LOCATION = 1;
                inflate.setEnabled(true);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //开始动画
        animator.start();
    }

    //动画向右运动
    private void startAnimationLift(int fromX, int fromY) {
        // Counterpart of startAnimationRight toward the right edge, ending at screenWidth -
        // width/2, using a BounceInterpolator so the button bounces against the edge and setting
        // LOCATION 2 when done.
        inflate.setEnabled(false);
        if (fromY < inflate.getHeight()) {
            fromY = dp2px(activity, INIT_MARGIN_TOP);
        }
        if (fromY > screenHeight - inflate.getHeight()) {
            fromY = screenHeight - inflate.getHeight();
        }
        CustomPoint startPoint = new CustomPoint(fromX,fromY);//运动起点坐标
        CustomPoint endPoint = new CustomPoint(screenWidth - inflate.getWidth() / 2,fromY);//运动终点坐标
        // Example: screenWidth 1080, width 150 and a FIRST_INIT start at 1080 give an end of 1005,
        // distance 75, getTimeW 0.139 and about 138 ms.
        double timeW = getTimeW(fromX, screenWidth - inflate.getWidth() / 2);//移动所需时长（秒）
        //传入ValueAnimator估值
        ValueAnimator animator = ValueAnimator.ofObject(new CustomPointEvaluator(), startPoint, endPoint,endPoint);
        //动画进行中，实时获取动画值
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取自定义的运动点
                CustomPoint point = (CustomPoint) animation.getAnimatedValue();
                //绑定数据，实时刷新
                layoutParams.x = point.getX();
                layoutParams.y = point.getY();
                //调用更新
                windowManager.updateViewLayout(inflate, layoutParams);
            }
        });
        //每2秒走完1个屏幕

        animator.setDuration((long) (animTime * timeW));
        //设置插值器
        animator.setInterpolator(new BounceInterpolator());
        int finalY = fromY;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (CommonUtils.showIcon){
                    ivIconLift.setVisibility(View.VISIBLE);
                    ivIconRight.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CommonUtils.isHbFanLi){
                    ivShow.setImageResource(activity.getResources().getIdentifier("s602_left_hb", "drawable", activity.getPackageName()));

                }else {
                    layoutParams.alpha = 0.5f;//设置透明度，参数是0-1.0f
                    ivShow.setImageResource(activity.getResources().getIdentifier("float_left", "drawable", activity.getPackageName()));
                }
                //宽度减半，贴边半隐藏
                layoutParams.width = dp2px(activity, floatViewWidth / 2);
                windowManager.updateViewLayout(inflate, layoutParams);
                animStartX = screenWidth - inflate.getWidth() / 2;
                animStartY = finalY;
                LOCATION = 2;
                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //开始动画
        animator.start();
    }


    /**
     * 获取移动所需时长（秒），每2秒移动一个屏幕宽度
     */
    public double getTimeW(int fromX, int toX) {
        //横坐标相对移动距离
        //绝对值 右移左移都一样
        int distance = Math.abs(fromX - toX);
        Log.e("stringY", "max=" + distance);
        Log.e("stringY", "screenWidth=" + screenWidth);
        // Returns twice the distance as a fraction of screenWidth, so a full-width move gives 2.0
        // and, times animTime 1000, two seconds; a zero distance gives a zero-length animation.
        double w = distance * 2.0 / screenWidth;
        Log.e("stringY", "w=" + w);
        return w;
    }

  /**
   * Undoes the registration made in the constructor; a second call makes unregisterReceiver throw
   * IllegalArgumentException. The floating window itself is not removed here.
   */
  public void destroy(){
        activity.unregisterReceiver(flowBrocastReceiver);
  }

    /**
     * 获取手机可以使用的宽高
     */
    public void getScrenAndHeadSize() {
        // getRealMetrics includes the system bars. When the constructor calls this before
        // initView, deleteWindow and layoutParams are still null, so only the sizes are stored;
        // later calls also resize the popup and re-dock the button.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = (int) (displayMetrics.heightPixels-(floatViewWidth*2));
        Log.e("string", "screenWidth=" + screenWidth);
        Log.e("string", "screenHeight=" + screenHeight);

        // Reads the platform status_bar_height dimen when it exists; an id of 0 leaves headHeight
        // at 0.
        int headId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (headId > 0) {
            headHeight = activity.getResources().getDimensionPixelSize(headId);
            Log.e("string", "headHeight=" + headHeight);
        }
        if (deleteWindow != null) {
            deleteWindow.setHeight(screenHeight / 6);
            deleteWindow.setWidth(screenWidth);
        }

        // Moves the button to the left at half height and restarts FIRST_INIT; animStartX 0 sends
        // screenOut into its left branch, where FLOAT_VIEW_LOCATION then picks the edge again.
        if (layoutParams != null && list.size() != 0) {
            layoutParams.x = 0;
            layoutParams.y = screenHeight / 2;
            animStartX = 0;
            //调用更新
            windowManager.updateViewLayout(inflate, layoutParams);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(FIRST_INIT, handlerTime);
        }

    }

    /**
     * Inverse of dp2px with the same rounding, e.g. 69 px at density 2.75 gives (int)(25.09 + 0.5)
     * = 25.
     */
    public int px2dp(Context context, float pxVal) {
        return (int) (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Integer pair used as the animated value; the evaluator builds a new instance for each frame
     * and leaves the start and end points unchanged.
     */
    class CustomPoint {
        private int x;
        private int y;

        public CustomPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Interpolates x and y linearly by the interpolated fraction and truncates toward zero, e.g.
     * from (150, 300) to (-75, 300) at 0.5 gives x = (int)(150 - 112.5) = 37.
     */
    class CustomPointEvaluator implements TypeEvaluator {
        //根据初始值和终止值，以及时间进度，计算出当前属性值
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            //初始值坐标
            CustomPoint startPoint = (CustomPoint) startValue;
            //终点坐标
            CustomPoint endPoint = (CustomPoint) endValue;
            //根据百分比计算，当前动画x坐标的值
            int x = (int) (startPoint.getX() + (fraction * (endPoint.getX() - startPoint.getX())));
            //根据百分比计算，当前动画y坐标的值
            int y = (int) (startPoint.getY() + (fraction * (endPoint.getY() - startPoint.getY())));
            return new CustomPoint(x, y);
        }
    }


    /**
     * Touch-down point inside the view; subtracting it from raw coordinates keeps the same spot of
     * the button under the finger while dragging.
     */
    private float startX;
    private float startY;
    /**
     * Raw touch-down point; the drag threshold and the tap test measure the finger from it, since
     * the offset inside the view stays the same while the button follows the finger.
     */
    private float downX;
    private float downY;


    /**
     * Returning true claims the gesture so MOVE and UP events keep arriving at this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any pending docking so the button does not slide away while it is held.
                handler.removeCallbacksAndMessages(null);
                Log.e("string", "animStartX01: " + rawX);
                // ACTION_UP compares the time held with clickTime.
                downTime = SystemClock.uptimeMillis();
                startX = event.getX();
                startY = event.getY();
                downX = rawX;
                downY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();//相对当前移动view的偏移
                float moveY = event.getY();
                Log.e("string", "startX: " + startX);
                Log.e("string", "moveX: " + moveX);
                // Dragging begins once the finger is more than 3 px from the touch-down point on
                // either axis; the button first gets back its full width and standard image in
                // case it was docked at half width.
                if (Math.abs(rawX - downX) > 3 || Math.abs(rawY - downY) > 3) {
                    layoutParams.width = dp2px(activity, floatViewWidth);
                    if (CommonUtils.isHbFanLi){
                        ivShow.setImageResource(activity.getResources().getIdentifier("s602_flaot_view_notice_ljxq", "drawable", activity.getPackageName()));
                    }else {
                        ivShow.setImageResource(activity.getResources().getIdentifier("uuuo_float", "drawable", activity.getPackageName()));
                    }
                    windowManager.updateViewLayout(inflate, layoutParams);//悬浮图标不隐藏

                    screenIn();
                    // Window origin is the raw finger position minus the touch offset, e.g. raw
                    // (500, 900) with offset (40, 60) places it at (460, 840).
                    layoutParams.x = (int) (rawX - startX);
                    layoutParams.y = (int) (rawY - startY);
                    windowManager.updateViewLayout(v, layoutParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("string", "animStartX: " + rawX);
                Log.e("string", "animStartY: " + rawY);
                // The raw release point, not the window origin, becomes the docking start, and
                // screenOut offsets it by the view size.
                animStartX = rawX;//放置图标位置，处理快速滑动
                animStartY = rawY;

                boolean isClick = false;
                // A tap needs movement of at most 3 px on both axes from the touch-down point;
                // more movement on either axis counts as a drag.
                if (Math.abs(rawX - downX) > 3 || Math.abs(rawY - downY) > 3) {
                    isClick = false;
                } else {
                    isClick = true;
                }
                long upTime = SystemClock.uptimeMillis();
                long diffTime = upTime - downTime;
                // Only a short, still press opens the menu; every other release queues
                // FIRST_INIT_AFTER, which docks to the nearer edge.
                if (diffTime < clickTime && isClick){
                    setOnClick();
                }else {
                    handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER, handlerTime);
                }
                deleteWindow.dismiss();
                break;
        }
        return true;
    }


    /**
     * Removes the window only when it is attached and not animating, since the animations disable
     * the view; pending docking messages go first because screenOut would otherwise update a
     * removed view.
     */
    public void hintView() {
        if (list.size() != 0&&inflate.isEnabled()) {
            handler.removeCallbacksAndMessages(null);
            windowManager.removeView(inflate);
            list.clear();
        }
    }

    /**
     * Reattaches the button only when it is detached and the menu dialog is not showing. For
     * CHILD_SHOW 1 with the stored flag set the badges are hidden first, and screenIn resets alpha
     * and flags before addView.
     */
    public void showViews() {
        if (list.size() < 1) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
            if (CommonUtils.CHILD_SHOW==1&&SharedPreferencesUtils.getInt(activity,user_id)==1){
                hintIcon();
            }
            screenIn();
            windowManager.addView(inflate, layoutParams);
            list.add(inflate);
            boolean isLocation = false;
            // Docking is skipped only when animStartY is 0 and animStartX equals -width*2/3 or
            // screenWidth - width/3 after integer division, e.g. -100 or screenWidth - 50 for
            // width 150.
            if (animStartX == -inflate.getWidth() * 2 / 3 || animStartX == screenWidth - inflate.getWidth() / 3) {
                if (animStartY == 0) {
                    isLocation = true;
                } else {
                    isLocation = false;
                }
            } else {
                isLocation = false;
            }
            if (!isLocation) {
                handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER, handlerTime);
            }
        }

    }


    /**
     * Also clears the global CommonUtils.showIcon, so docking animations stop showing badges until
     * showIcon sets it again.
     */
    public void hintIcon() {
        CommonUtils.showIcon=false;
        ivIconLift.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);
    }

    /**
     * Does nothing for CHILD_SHOW 0 or 1 once the user's stored flag is 1; otherwise re-enables
     * badges and shows the right-hand icon when docked left (LOCATION 1) and the left-hand icon
     * otherwise.
     */
    public void showIcon() {

        String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        if (CommonUtils.CHILD_SHOW<=1&&SharedPreferencesUtils.getInt(activity,user_id)==1){
            return;
        }
        CommonUtils.showIcon=true;
        if (LOCATION == 1) {
            ivIconLift.setVisibility(View.GONE);
            ivIconRight.setVisibility(View.VISIBLE);
        } else {
            ivIconLift.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing confShow before dismiss makes the dialog's dismiss listener skip reattaching the
     * button for this dismissal only.
     */
    class FlowBrocastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (dialog!=null&&dialog.isShowing()){
                confShow=false;
                dialog.dismiss();
            }

        }
    }





}
