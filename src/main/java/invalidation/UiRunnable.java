/*
 * Runs one of several jobs chosen by kind. They are a query notification, forwarding a worker's
 * foreground info into a future, delivering a provider exactly once to a waiting handler,
 * reporting a loader error, and placing a cropped bitmap into the editor's blend preview. The last
 * job reads a mask bitmap from the application's bitmap cache under the key "cutcrop", and it
 * shows a toast when either bitmap is missing.
 */
package invalidation;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import checks.Intrinsics;

import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

import components.DeferredProvider;
import components.EmptyProviders;

import editor.EditorState;

import futures.BaseFuture;
import futures.ResultFuture;

import inject.Deferred;
import inject.Provider;

import listeners.Loader;

import app.photoframe.AppUtils;

import views.BlendPreviewView;

import workers.ForegroundUpdater;

// Runs one of several tasks, chosen by kind, on target and payload.
public final class UiRunnable  implements Runnable {

  public final Object target;

  public final int kind;
  public final Object payload;

  /**
   * target and payload must match the casts of the branch that kind selects.
   */
  public UiRunnable(Object target, Object payload, int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public void run() {
    switch (kind){
      case 0:
        final InterceptingDatabase database = (InterceptingDatabase) this.target;
        final String str = (String) this.payload;
        Intrinsics.checkNotNullParameter(database, "this$0");
        Intrinsics.checkNotNullParameter(str, "$query");
        database.queryListener.onQuery();
        return;
      case 1:
        ForegroundUpdater updater = (ForegroundUpdater) target;
        ResultFuture future = (ResultFuture) payload;

        // If the updater's own result future was cancelled, the given future is cancelled too,
        // with interruption allowed, and no foreground info is requested.
        if (updater.resultFuture.value instanceof BaseFuture.Cancelled) {
          future.cancel(true);
        } else {
          // Otherwise the future adopts the worker's asynchronous foreground info result.
          future.setFrom(updater.worker.getForegroundInfoAsync());
        }

        return;
      case 2:
        final DeferredProvider deferredProvider = (DeferredProvider) this.target;
        final Provider provider = (Provider) this.payload;
        // A provider other than EMPTY means provide already ran, so a second call throws here.
        if (deferredProvider.provider != EmptyProviders.EMPTY) {
          throw new IllegalStateException("provide() can be called only once.");
        }
        Deferred.Handler handler;
        // The handler is taken and cleared and the provider stored in one synchronized block, so a
        // handler registered concurrently is either taken here or sees the provider.
        synchronized (deferredProvider) {
          handler = deferredProvider.handler;
          deferredProvider.handler = null;
          deferredProvider.provider = provider;
        }
        // The handler is called after the lock is released, so its code doesn't run while the lock
        // is held.
        handler.onAvailable(provider);
        return;
      case 3:
        ((Loader.Callback) this.target).onError((String) this.payload);
        return;
      default:
        final ChristmasEditorActivity.CropResultListener resultListener = (ChristmasEditorActivity.CropResultListener) this.target;
        final Bitmap bitmap = (Bitmap) this.payload;
        final ChristmasEditorActivity this$0 = resultListener.this$0;
        final Bitmap maskBmp = ChristmasEditorFrameApplication.bitmapCache.getBitmap("cutcrop");
        final EditorState editorState = ChristmasEditorActivity.editorState;
        // If either the cropped bitmap or the cached mask is missing, only a toast is shown and
        // the editor views stay as they were.
        if (bitmap == null || maskBmp == null) {
          AppUtils.showMessageToast(this$0, this$0.getString(R.string.image_not_found));
        }
        else {
          // 4 is View.INVISIBLE, which hides the progress bar but keeps its layout space.
          this$0.progressBar.setVisibility(4);
          // The crop is scaled to the screen width and editor height, and the container is then
          // sized to the scaled result.
          final Bitmap scaleBitmap = AppUtils.scaleBitmap(bitmap, this$0.screenWidth, this$0.editorHeight);
          this$0.photoEditView = new BlendPreviewView(this$0, scaleBitmap, maskBmp, this$0);
          final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this$0.mainImageContainer.getLayoutParams();
          // 13 is RelativeLayout.CENTER_IN_PARENT, and -1 is RelativeLayout.TRUE, so the container
          // is centred.
          layoutParams.addRule(13, -1);
          layoutParams.width = scaleBitmap.getWidth();
          layoutParams.height = scaleBitmap.getHeight();
          this$0.mainImageContainer.setLayoutParams(layoutParams);
          this$0.mainImageContainer.requestLayout();
          // Old children are removed first so the save container holds only the new preview view.
          this$0.saveContainer.removeAllViews();
          this$0.saveContainer.addView(this$0.photoEditView);
          // editedBitmap is set to the mask bitmap, not the scaled crop.
          this$0.editedBitmap = maskBmp;
        }
    }
  }
}
