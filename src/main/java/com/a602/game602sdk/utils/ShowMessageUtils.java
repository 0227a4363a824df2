/*
 * Shows toast messages, reusing one static Toast for text so a new message replaces the visible
 * one, and builds a separate one-off toast for images.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

public class ShowMessageUtils {
    public static String TAG = "******ugame******";

    public static void showInLogCat(String msg) {
    }

    public static void showInLogCat(String tag, String msg) {
    }

    private static Toast toast;

    /**
     * Builds a new long-duration toast on each call, centred and showing only the image; since it
     * is not the shared toast, hide() cannot cancel it.
     */
    public static void showWithImg(Context context, int ImgRes) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ImageView imgv = new ImageView(context);
        imgv.setImageResource(ImgRes);
        toast.setView(imgv);
        toast.show();
    }


    public static void show(Context context, String msg) {
        show(context, msg, 0);
    }

    public static void show(Context context, int resId) {
        show(context, resId, 0);
    }

    /**
     * The shared toast is created on first use, so that call's context and duration stick and
     * later calls change only the text. Durations 0 and 1 match Toast.LENGTH_SHORT and
     * Toast.LENGTH_LONG.
     */
    public static void show(Context context, String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, duration);
        }
        toast.setText(msg);
        toast.show();
    }

    public static void show(Context context, int resId, int duration) {
        String msg = context.getResources().getString(resId);
        show(context, msg, duration);
    }

    public static void showLongTime(Context context, String msg) {
        show(context, msg, 1);
    }

    public static void showLongTime(Context context, int resId) {
        show(context, resId, 1);
    }

    /**
     * Cancels only the shared text toast and does nothing before the first show.
     */
    public static void hide() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
