/*
 * A RelativeLayout that reports the screen position of every ACTION_DOWN, also over its children,
 * without consuming the event.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.a602.game602sdk.interf.OnCustomLayoutActionTouchListener;

public class CustomRelLayout extends RelativeLayout {

    /**
     * Null until set, in which case touches pass through with no report.
     */
    private OnCustomLayoutActionTouchListener listener;

    public CustomRelLayout(Context context) {
        super(context);
    }

    public CustomRelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomLayoutActionTouchListener(OnCustomLayoutActionTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getActionMasked drops pointer index bits; later fingers arrive as ACTION_POINTER_DOWN
        // and are not reported. Raw coordinates are screen-based, so they do not shift when this
        // layout moves.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.touchDown(ev.getRawX(), ev.getRawY());
        }
        // The result of normal dispatch is returned unchanged, so children and listeners still
        // handle the gesture.
        return super.dispatchTouchEvent(ev);
    }
}
