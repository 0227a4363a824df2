package com.a602.game602sdk.enumtion;

/** Kind of login or registration that succeeded. */
public enum PublicEnum {
    PASSWORD, PHONENUMBER, REGISTER, REGISTER_REPEAT
}
