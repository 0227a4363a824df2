package com.a602.game602sdk.interf;

/** Told where (screen coordinates) a touch went down. */
public interface OnCustomLayoutActionTouchListener {
    void touchDown(float x, float y);
}
