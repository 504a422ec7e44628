/*
 * Switches an activity to full screen by hiding the AppCompat action bar, when there is one, and
 * both system bars.
 */
package com.cyviria.live;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Launcher {

    // Tablet/TV mode: no action bar, system bars hidden until swiped in.
    public static void hideActionBar(Activity activity) {
        // Plain Activities, and AppCompat activities without an action bar, skip straight to the
        // window flags.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
