package com.a602.game602sdk.enumtion;

/** Screen orientation the game passes to initSdk. */
public enum GameOrientation {
    AUTO, PORTRAIT, LANDSCAPE
}
