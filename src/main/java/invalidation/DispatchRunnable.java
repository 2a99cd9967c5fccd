/*
 * Runs one of four jobs chosen by kind: a query notification, a settings callback, showing a
 * loaded frame bitmap, or copying files into the public gallery and then media-scanning them. The
 * general constructor takes the three objects and the kind, and the three-argument constructor
 * fixes kind 3 for the copy job. run() casts the three objects to whatever types the selected
 * branch expects.
 */
package invalidation;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.util.Log;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import callbacks.BiCallback;

import checks.Intrinsics;

import com.syneno.christmasphotoframes.belndphoto.ChristmasBlendActivity;

import gallery.GalleryFiles;
import gallery.ScanListener;

import iterables.Iterables;
import iterables.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import settings.SettingsReader;
import settings.SettingsSnapshot;

// Runs one of several tasks, chosen by kind, on context, target and payload.
public final class DispatchRunnable implements Runnable {


  final public Object context;

  final public Object target;

  final public Object payload;

  /**
   * The selector for run(): 0, 1 and 2 pick the first three cases, and any other value runs the
   * file-copy branch.
   */
  public  final int kind;


  /**
   * The objects must match the types the chosen branch casts to; a mismatch only shows up as a
   * ClassCastException when run() executes, not here.
   */
  public DispatchRunnable(Object context, Object target, Object payload,int kind) {
    this.kind = kind;
    this.context = context;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public void run() {



      switch (kind) {
        case 0:
          final InterceptingDatabase database = (InterceptingDatabase) this.context;
          final String str = (String) this.target;
          final List list = (List) payload;
          // A null argument fails here, before the listener is called; the sql string and argument
          // list are checked but never passed on, since onQuery takes no arguments.
          Intrinsics.checkNotNullParameter(database, "this$0");
          Intrinsics.checkNotNullParameter(str, "$sql");
          Intrinsics.checkNotNullParameter(list, "$inputArguments");
          database.queryListener.onQuery();
          return;
        case 1:
          final BiCallback callback = (BiCallback) this.context;
          final String str2 = (String) this.target;
          final SettingsSnapshot f = (SettingsSnapshot) this.payload;
          Pattern valuePattern = SettingsReader.VALUE_PATTERN;
          // The key string and snapshot are handed to the callback unchanged.
          callback.accept(str2, f);
          return;
        case 2:


        final ChristmasBlendActivity.FrameAdapter.LoadTask.ResultCallback resultCallback = (ChristmasBlendActivity.FrameAdapter.LoadTask.ResultCallback) this.context;
        final ChristmasBlendActivity.FrameAdapter.FrameHolder holder = (ChristmasBlendActivity.FrameAdapter.FrameHolder) target;
        final Bitmap bmp = (Bitmap) this.payload;

        // 8 is View.GONE, so the progress view stops taking layout space once the bitmap has
        // arrived.
        holder.progressView.setVisibility(8);
        SeekBarCompat seekBar = ChristmasBlendActivity.seekBar;
        // The bitmap is applied to the enclosing activity before its loading state is hidden.
        resultCallback.this$2.this$1.this$0.applyBlendBitmap(bmp);
        resultCallback.this$2.this$1.this$0.hideLoading();
        break;
        default:

        final List filesToCopy = (List<File>) payload;
        final Context context = (Context) this.context;
        final String folderName = (String) target;

        Intrinsics.checkNotNullParameter(filesToCopy, "$filesToCopy");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(folderName, "$folderName");
        // The result list gets one slot per input file, and failed copies keep their slot as null.
        final List paths = new ArrayList<>(Iterables.sizeOrDefault(filesToCopy));
        final Iterator in = filesToCopy.iterator();
        while (in.hasNext()) {
          final File file = (File) in.next();
          String absolutePath = null;
          try {
            final int sdkInt = Build.VERSION.SDK_INT;
            // On API level 29 and above the copy goes through the MediaStore helper; older levels
            // copy into the public directory directly.
            if (sdkInt >= 29) {
              absolutePath = GalleryFiles.copyWithMediaStore(context, file, folderName);
            }
            else {
              absolutePath = GalleryFiles.copyToPublicDirectory(file, folderName);
            }
          }
          catch (final Throwable t) {
            t.printStackTrace();
            Log.e("EasyImage", "File couldn't be copied to public gallery: " + file.getName());
          }
          paths.add(absolutePath);
        }
        // Null entries are dropped, so only successful copies are scanned; for example, three
        // files with the second failing give [p1, null, p3], and p1 and p3 are scanned.
        final List picturesPaths = Lists.filterNotNull(paths);
            // The MIME type array is null, and ScanListener receives the scan callbacks; if every
            // copy failed, an empty path array is passed.
            MediaScannerConnection.scanFile(context, (String[]) picturesPaths.toArray(new String[0]), (String[])null, ScanListener.INSTANCE);
        break;
      }

  }

  /**
   * This constructor sets kind 3, which run() handles in its default branch.
   */
  public DispatchRunnable(List filesToCopy, Context context, String folderName) {
    this.kind = 3;
    this.payload = filesToCopy;
    this.context = context;
    this.target = folderName;
  }
}
