/*
 * Sets up shared services when the process starts and exposes them as static fields for every
 * screen. It also keeps a map of bitmaps by key, so one screen can leave a picture for another to
 * read.
 */
package com.syneno.christmasphotoframes;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The application of both versions: the database, the remote config, the asset folders that the
 * home fills in, the ad flags and the bitmaps handed from screen to screen ("CreatedPic",
 * "SavedFinal", "cutcrop").
 */
public class ChristmasEditorFrameApplication extends Application {
    public static ChristmasEditorFrameApplication instance;
    public static FirebaseDatabase database;
    public static FirebaseRemoteConfig remoteConfig;
    public static boolean adsLoaded;
    public static boolean canShowAppOpen;
    public static boolean skipSplash;

    public String overlayPath;
    public String lightFxPath;
    public String filterPath;
    public String fontPath;
    /**
     * Lives only in memory: saving under a key already used replaces the old bitmap, getBitmap
     * returns null for an unknown key, and everything is lost when the process ends.
     */
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first, so it is valid for anything that runs after this.
        instance = this;
        database = FirebaseDatabase.getInstance();
        FileDownloader.setup(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // CPF_StartSplash reads as true until fetched config values are activated.
        remoteConfig.setDefaultsAsync(Collections.singletonMap("CPF_StartSplash", true));
    }

    public void saveBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }
}
