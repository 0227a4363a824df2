package com.a602.game602sdk.brodcast;

import android.content.BroadcastReceiver;

/** Base of the game's receiver for SDK actions (intent extra "action"). */
public abstract class Game602BrocastReceiver extends BroadcastReceiver {
}
