/*
 * Lists the app's saved pictures as Uris in a three-column grid and opens a tapped one in
 * ImageSliderView. onCreate fills pictures synchronously first, so both the empty-text check and
 * the adapter see the final list. loadPictures picks its source by API level, and the adapter
 * binds each Uri with Glide and sends taps to openPicture.
 */
package com.syneno.christmasphotoframes;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoframe.AppUtils;

import com.bumptech.glide.Glide;
import com.solrevel.christmasphotogajrup.ImageSliderView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * "My creations": the pictures the app saved, newest first; a tap shows one in ImageSliderView.
 * Below API 29 they are the files of AppUtils.getAppPictureDir() as the FileProvider's content Uris
 * (a file Uri may not leave the app), from 29 the MediaStore images under Pictures/CharistmasPhotoFrame.
 */
public class GalleryActivity extends AppCompatActivity {
    public final ArrayList<Uri> pictures = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        // Loaded on the main thread before the views are set up; the list is not updated
        // afterwards.
        loadPictures();
        findViewById(R.id.txt_empty).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.rv_gallery);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new PictureAdapter(this));
    }

    public final void loadPictures() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Only plain files are kept; listFiles returns null when the folder is missing, which
            // leaves the list empty and shows the empty text.
            File[] files = AppUtils.getAppPictureDir().listFiles(File::isFile);
            if (files == null) {
                return;
            }
            // Sorted by last-modified time, newest first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // getUriForFile throws unless the authority matches a declared FileProvider whose
                // paths cover the file.
                pictures.add(FileProvider.getUriForFile(this, "com.syneno.christmasphotoframes.provider", file));
            }
            return;
        }
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The LIKE pattern matches as a prefix, so pictures in subfolders are included too;
        // ordering by _ID, highest first, puts the most recently added rows first.
        try (Cursor cursor = getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?",
                new String[]{Environment.DIRECTORY_PICTURES + "/CharistmasPhotoFrame%"},
                MediaStore.Images.Media._ID + " DESC")) {
            // query may return null; the check skips the loop, and try-with-resources does not
            // close a null resource.
            while (cursor != null && cursor.moveToNext()) {
                // Each image's content Uri is built from the collection Uri and its row id.
                pictures.add(ContentUris.withAppendedId(images, cursor.getLong(0)));
            }
        }
    }

    public final void openPicture(int position) {
        Intent intent = new Intent(getApplicationContext(), ImageSliderView.class);
        // A Uri is Parcelable, so it goes into the extra as it is.
        intent.putExtra("CreatedPic", pictures.get(position));
        startActivity(intent);
    }

    public static final class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {
        private final GalleryActivity activity;

        PictureAdapter(GalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PictureHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PictureHolder holder, int position) {
            Glide.with(activity).load(activity.pictures.get(position)).into(holder.picture);
            // The position is read at tap time, so a recycled cell opens the picture it shows now.
            holder.picture.setOnClickListener(v -> activity.openPicture(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return activity.pictures.size();
        }

        public static final class PictureHolder extends RecyclerView.ViewHolder {
            final ImageView picture;

            PictureHolder(View itemView) {
                super(itemView);
                picture = itemView.findViewById(R.id.iv_picture);
            }
        }
    }
}
