/*
 * Shows the installed app version and turns row taps into actions: opening the store listing,
 * composing a feedback or contact email, or sharing the app link. clickSetting picks the action by
 * view id, and openPlayStore serves both store rows.
 */
package com.solrevel.christmasphotogajrup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syneno.christmasphotoframes.R;

import app.photoframe.AppUtils;

public class SettingActivity extends AppCompatActivity {
  
    public TextView versionText;

    /**
     * The version row opens the store only when a network is available, while the rate row opens
     * it without that check.
     */
    public void clickSetting(View v) {
        switch (v.getId()) {
            case R.id.ll_rateapp:
                openPlayStore();
                break;
            case R.id.ll_version:
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    openPlayStore();
                } else {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.no_connection));
                }
                break;
            case R.id.ll_feedback:
                // The mail intent is bound to a single mail app package. If that app is missing,
                // startActivity throws ActivityNotFoundException and the no-email-app message is
                // shown instead.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@photoframes.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Photo Frame Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setPackage("com.google.android.gm");
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.no_email_app));
                }

                break;
            case R.id.ll_contactus:
                // Same mail intent as the feedback row, with only the subject changed.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@photoframes.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Photo Frame Contact");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setPackage("com.google.android.gm");
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.no_email_app));
                }
                break;
            case R.id.ll_shareapp:
                // Shares the store listing address as plain text through a chooser; any exception
                // shows the app-not-found message.
                try {
                    String urlstring = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent share_Intent = new Intent(Intent.ACTION_SEND);
                    share_Intent.setType("text/plain");
                    share_Intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    share_Intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_messgae) + urlstring);
                    startActivity(Intent.createChooser(share_Intent, "Share Using"));
                } catch (Exception e) {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
                }
                break;
        }
    }

    /**
     * Views the store listing URL for this package, showing a toast if no activity can open it.
     */
    public final void openPlayStore() {
        try {
            String urlstring = "https://play.google.com/store/apps/details?id=" + getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        versionText = (TextView) findViewById(R.id.txt_appversion);
        ((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.setting));

        // The version comes from the installed package info; if the lookup fails, the error is
        // logged and the text view keeps its layout value.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The back arrow behaves like the system Back key.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
  

}
