package com.a602.game602sdk.interf;

import com.a602.game602sdk.enumtion.PublicEnum;

/** Told which kind of login or registration succeeded. */
public interface OnLoginBackListener {
    void onLogin(PublicEnum pe);
}
