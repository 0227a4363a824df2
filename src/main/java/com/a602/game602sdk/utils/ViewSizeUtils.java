/*
 * Sets a view's size and margins (in dp) on its existing MarginLayoutParams; a size of 0 keeps the
 * current value. setSizeL is for children of a LinearLayout, setSizeR for children of a RelativeLayout.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewSizeUtils {

    public static void setSizeL(Context context, View view, int w, int h, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (w != 0) {
            lp.width = CommonUtils.dp2px(context, w);
        }
        if (h != 0) {
            lp.height = CommonUtils.dp2px(context, h);
        }
        lp.setMargins(CommonUtils.dp2px(context, left), CommonUtils.dp2px(context, top),
                CommonUtils.dp2px(context, right), CommonUtils.dp2px(context, bottom));
        view.setLayoutParams(lp);
    }

    public static void setSizeL(Context context, View view, int w, int h, int left, int top, int right, int bottom,
                                int padLeft, int padTop, int padRight, int padBottom) {
        setSizeL(context, view, w, h, left, top, right, bottom);
        view.setPadding(CommonUtils.dp2px(context, padLeft), CommonUtils.dp2px(context, padTop),
                CommonUtils.dp2px(context, padRight), CommonUtils.dp2px(context, padBottom));
    }

    public static void setSizeR(Context context, View view, int w, int h, int left, int top, int right, int bottom) {
        setSizeL(context, view, w, h, left, top, right, bottom);
    }
}
