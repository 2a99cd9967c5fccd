/*
 * Shows the splash layout, then after SHOW_MILLIS starts SelectImageActivity and finishes itself,
 * so Back does not return to the splash.
 */
package com.solrevel.christmasphotogajrup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syneno.christmasphotoframes.R;

/**
 * Opened from the push notification: shows the app's name briefly, then the program's home.
 */
public class Splash extends AppCompatActivity {
    /**
     * Delay in milliseconds before moving on.
     */
    public static final long SHOW_MILLIS = 1500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // A handler on the main looper runs the switch on the UI thread without blocking onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), com.syneno.christmasphotoframes.SelectImageActivity.class));
                finish();
            }
        }, SHOW_MILLIS);
    }
}
