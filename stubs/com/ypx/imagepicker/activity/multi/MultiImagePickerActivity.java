package com.ypx.imagepicker.activity.multi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the ypx ImagePicker's MultiImagePickerActivity (not served): the user chooses an
 * image through the system's picker, and the screen returns it as the picked list (result code
 * RESULT_PICKED, the Uris under F). Backing out returns RESULT_CANCELED.
 */
public class MultiImagePickerActivity extends Activity {
    /** Result extra: the picked images' Uris (ArrayList of Uri). */
    public static final String F = "pickerResult";
    public static final int RESULT_PICKED = 1433;
    private static final int REQUEST_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (pick.resolveActivity(getPackageManager()) == null) {
            pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        }
        try {
            startActivityForResult(pick, REQUEST_SYSTEM_PICKER);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (requestCode == REQUEST_SYSTEM_PICKER && resultCode == RESULT_OK && uri != null) {
            ArrayList<Uri> picked = new ArrayList<>();
            // Exactly one image is returned, though the library lets the user select several.
            picked.add(uri);
            setResult(RESULT_PICKED, new Intent().putParcelableArrayListExtra(F, picked));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
