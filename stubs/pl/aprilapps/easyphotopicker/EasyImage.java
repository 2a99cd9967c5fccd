/*
 * Only gallery picking is offered here; EasyImage also opens the camera, documents and a chooser.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for EasyImage (not served): opens the system gallery for images and hands the picked
 * images back as files copied into the picker's folder.
 */
public class EasyImage {
    static final int REQUEST_GALLERY = 0x4e49;

    private final Context context;
    private final String chooserTitle;
    private final String folderName;
    private final boolean allowMultiple;
    private final boolean copyToPublicGallery;

    EasyImage(Builder builder) {
        context = builder.context;
        chooserTitle = builder.chooserTitle;
        folderName = builder.folderName;
        allowMultiple = builder.allowMultiple;
        copyToPublicGallery = builder.copyToPublicGallery;
    }

    private Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
    }

    public boolean canDeviceHandleGallery() {
        return galleryIntent().resolveActivity(context.getPackageManager()) != null;
    }

    /** Starts the gallery for a result; false when no app can take the request. */
    public boolean openGallery(Activity activity) {
        Intent intent = galleryIntent();
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), REQUEST_GALLERY);
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callbacks.onCanceled(MediaSource.GALLERY);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            File folder = new File(copyToPublicGallery
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : activity.getCacheDir(), folderName);
            folder.mkdirs();
            MediaFile[] files = new MediaFile[uris.size()];
            for (int i = 0; i < files.length; i++) {
                File file = new File(folder, System.currentTimeMillis() + "_" + i + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(uris.get(i));
                     OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                files[i] = new MediaFile(uris.get(i), file);
            }
            callbacks.onMediaFilesPicked(files, MediaSource.GALLERY);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, MediaSource.GALLERY);
        }
    }

    public interface Callbacks {
        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onImagePickerError(Throwable error, MediaSource source);

        void onCanceled(MediaSource source);
    }

    public static class Builder {
        final Context context;
        String chooserTitle = "";
        String folderName = "EasyImage";
        boolean allowMultiple;
        boolean copyToPublicGallery;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChooserTitle(String title) {
            chooserTitle = title;
            return this;
        }

        public Builder setFolderName(String name) {
            folderName = name;
            return this;
        }

        public Builder allowMultiple(boolean allow) {
            allowMultiple = allow;
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            copyToPublicGallery = copy;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
