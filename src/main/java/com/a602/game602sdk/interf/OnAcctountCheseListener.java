package com.a602.game602sdk.interf;

/** Account choice listener (no members). */
public interface OnAcctountCheseListener {
}
