package com.a602.game602sdk.interf;

/** Told which saved account was deleted from the list. */
public interface OnAcctountDeleteBackListener {
    void onDelete(int position);
}
