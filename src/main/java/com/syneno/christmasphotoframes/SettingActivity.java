/*
 * Shows the settings screen. onCreate fills in the app version from the package info and wires the
 * back control, and clickSetting sends taps by view id to contact and feedback emails, app
 * sharing, and the store page through openRatePage. Each action catches the case where no app can
 * handle it and shows a toast instead.
 */
package com.syneno.christmasphotoframes;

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

import app.photoframe.AppUtils;

public class SettingActivity extends AppCompatActivity {

    /**
     * Shows versionName; if the package lookup fails, it keeps the layout's text.
     */
    public TextView appVersionText;

    /**
     * Ids not listed in the switch do nothing.
     */
    public void clickSetting(View view) {
        switch (view.getId()) {
            case R.id.ll_contactus:
                try {
                    // The message/rfc822 type marks the intent as an email, and setPackage limits
                    // it to a single mail app; when that app is absent, startActivity throws and
                    // the no-email toast shows.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);

                    emailIntent.setType("message/rfc822");

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Photo Frame Contact");

                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                    emailIntent.setPackage("com.google.android.gm");

                    startActivity(emailIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    AppUtils.showMessageToast(SettingActivity.this, getResources().getString(R.string.no_email_app));
                }
                break;
            case R.id.ll_feedback:
                try {
                    // Same email intent as the contact case, differing only in subject.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);

                    emailIntent.setType("message/rfc822");

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Photo Frame Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                    emailIntent.setPackage("com.google.android.gm");

                    startActivity(emailIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    AppUtils.showMessageToast(SettingActivity.this, getResources().getString(R.string.no_email_app));
                }
                break;
            case R.id.ll_rateapp:
                openRatePage();
                break;
            case R.id.ll_shareapp:
                try {
                    // Shares the share-message text followed by the store listing URL; any
                    // exception, not only a missing handler, shows the app-not-found toast.
                    String myApp = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_messgae) + myApp);
                    startActivity(Intent.createChooser(shareIntent, "Share Using"));

                } catch (Exception e) {
                    AppUtils.showMessageToast(SettingActivity.this, getResources().getString(R.string.app_not_found));
                }

                break;
            case R.id.ll_version:
                // The version row opens the store page only when a network connection exists; the
                // rate row opens it without checking.
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    openRatePage();
                } else {
                    AppUtils.showMessageToast(SettingActivity.this, getResources().getString(R.string.no_connection));
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_activity);
        appVersionText = findViewById(R.id.txt_appversion);
        TextView headerTitle = findViewById(R.id.txt_title);
        headerTitle.setText(getResources().getString(R.string.setting));
        try {
            // Flags 0 asks for basic package info, which includes versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            appVersionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The back control does the same as the system back key.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void openRatePage() {
        try {
            // Views the store listing for this package; if nothing on the device can open it, a
            // short app-not-found toast shows.
            String myApp = "https://play.google.com/store/apps/details?id=".concat(this.getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myApp)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }

    }
}
