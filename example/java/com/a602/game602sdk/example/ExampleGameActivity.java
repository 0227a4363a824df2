/*
 * The example game: the host's part only. It hands the SDK its receiver, initialises it, forwards
 * its lifecycle, logs in on action 1 and prints every action it receives.
 */
package com.a602.game602sdk.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.enumtion.GameOrientation;

public class ExampleGameActivity extends Activity {

    /**
     * Created with the activity, so it exists before onCreate hands it to the SDK. A missing
     * action extra reads 0. Every action is printed, and only action 1 also calls login(true).
     */
    private final Game602BrocastReceiver receiver = new Game602BrocastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            System.out.println("game received action " + action);
            if (action == 1) {
                Game602Sdk.getIntence().login(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // regest comes before initSdk so the SDK already holds this activity and receiver when
        // initialisation starts.
        Game602Sdk.getIntence().regest(this, receiver);
        Game602Sdk.getIntence().initSdk(GameOrientation.AUTO);
    }

    /**
     * Each lifecycle override calls super first and then the SDK method of the same name with the
     * same arguments, so the SDK sees lifecycle events in the activity's own order.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Game602Sdk.getIntence().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Game602Sdk.getIntence().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Game602Sdk.getIntence().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Game602Sdk.getIntence().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Game602Sdk.getIntence().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Game602Sdk.getIntence().onDestroy();
    }

    /**
     * Android calls this only for the changes the activity declares it handles. Any other change
     * recreates the activity, which runs onDestroy and onCreate, and so regest and initSdk, again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Game602Sdk.getIntence().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Game602Sdk.getIntence().onActivityResult(requestCode, resultCode, data);
    }
}
