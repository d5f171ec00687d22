/*
 * Mirrors the Activity lifecycle and result callbacks so the game's activity can forward each one
 * to the channel. Configuration changes, permission results and activity results come without the
 * activity.
 */
package com.zk.chameleon.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game's activity hands its lifecycle on to the channel through these.
 */
public interface IActivityLifecycle {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStop(Activity activity);
}
