/*
 * Runs one of several jobs chosen by kind. Kind 0 fans invalidated table names out to a tracker's
 * observers. Kind 1 is a query notification. Kind 3 runs a command and reports its exceptions.
 * Kind 4 forces a report transport to schedule a send and then releases a latch. The default
 * branch shows a loaded drawable in the crop activity or reports that the image couldn't be found.
 * Instances come from InvalidationCallback.Stub (kind 0) and QueryRunnable (kind 3).
 */
package invalidation;

import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import arch.IterableMap;

import checks.Intrinsics;

import com.syneno.christmasphotoframes.PhotoCropActivity;
import com.syneno.christmasphotoframes.R;

import crashreport.Report;

import executors.ErrorReporting;

import imageload.ImageLoadListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import logging.Logging;

import reports.ReportSender;

import transport.ReportChannel;
import transport.SendPriority;

import transportruntime.DeliveryContext;
import transportruntime.DeliveryRuntime;
import transportruntime.TransportImpl;

import app.photoframe.AppUtils;

// Runs one of several tasks, chosen by kind, on target and payload.
public final class TaskRunnable implements Runnable {

  public final Object target;
  public final int kind;
  public final Object payload;

  /**
   * Nothing is checked here; run() casts target and payload according to kind, so they must match
   * the branch.
   */
  public TaskRunnable(Object target, Object payload , int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        InvalidationClient client = (InvalidationClient) target;
        String[] tables = (String[]) payload;

          Intrinsics.checkNotNullParameter(client, "this$0");
          Intrinsics.checkNotNullParameter(tables, "$tables");
          TableTracker tracker = client.invalidationTracker;

          // Observers receive a copy, so changes they make don't reach the caller's array.
          String[] copyOf = Arrays.copyOf(tables, tables.length);

          tracker.getClass();
          Intrinsics.checkNotNullParameter(copyOf, "tables");

          // The observer map stays locked for the whole fan-out, so observers can't be added or
          // removed while it is being walked; onTablesChanged runs while the lock is held.
          synchronized (tracker.observerMap) {
            Iterator<Map.Entry<TableTracker.Observer, TableTracker.ObserverWrapper>> iterator = tracker.observerMap.iterator();
            while (true) {
              // The cast assumes observerMap's iterator is an IterableMap.EntryIterator.
              IterableMap.EntryIterator entries = (IterableMap.EntryIterator) iterator;
              if (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                Intrinsics.checkNotNullExpressionValue(entry, "(observer, wrapper)");
                TableTracker.Observer observer = (TableTracker.Observer) entry.getKey();
                TableTracker.ObserverWrapper wrapper = (TableTracker.ObserverWrapper) entry.getValue();
                observer.getClass();
                // Observers of type InvalidationClient.ClientObserver are skipped, and every other
                // observer gets the tables.
                if (!(observer instanceof InvalidationClient.ClientObserver)) {
                  wrapper.onTablesChanged(copyOf);
                }
              } else {
                // Returning from inside the loop is the only normal exit, so control never falls
                // through into case 1.
                return;
              }
            }
          }

      case 1:
        final InterceptingDatabase database = (InterceptingDatabase) target;
        final String str = (String) payload;
        Intrinsics.checkNotNullParameter(database, "this$0");
        Intrinsics.checkNotNullParameter(str, "$sql");
        database.queryListener.onQuery();
        return;

      case 2:
        Runnable command = (Runnable) this.target;
        androidx.activity.h_2.g(this.payload);
        Intrinsics.checkNotNullParameter(command, "$command");
        Intrinsics.checkNotNullParameter(null, "this$0");
        throw null;
      case 3:
        Runnable command_ = (Runnable) target;

        ErrorReporting.Handler errorHandler = (ErrorReporting.Handler) payload;
        // The command runs on the current thread, and an Exception is reported to the handler
        // first and then rethrown, so callers above still see it.
        try {
          command_.run();
          return;
        } catch (Exception e) {
          // The handler is cast to DefaultHandler, so any other Handler type fails here with
          // ClassCastException.
          ErrorReporting.DefaultHandler handler = (ErrorReporting.DefaultHandler) errorHandler;
          handler.handle(e);
          throw e;
        }

      case 4:
        ReportSender this$0 = (ReportSender) target;
        CountDownLatch countDownLatch = (CountDownLatch) payload;;
        this$0.getClass();

        try {
          ReportChannel<Report> channel = this$0.transport;
          SendPriority priority = SendPriority.HIGHEST;

          // Only a TransportImpl has a delivery context; any other channel is logged as a warning
          // and nothing is scheduled.
          if (channel instanceof TransportImpl) {
            final DeliveryContext deliveryContext = ((TransportImpl) channel).deliveryContext.withPriority(priority);
            // The context is copied with HIGHEST priority and handed to the scheduler with attempt
            // value 1.
            DeliveryRuntime.getInstance().scheduler.schedule(deliveryContext, 1);
          } else {
            Logging.warn(
                    "ForcedSender",
                    "Expected instance of `TransportImpl`, got `%s`.",
                    channel);
          }
        } catch (final SQLException e) {

        }
        // This releases whoever waits on the latch, after scheduling succeeded, was skipped, or
        // failed with SQLException.
        countDownLatch.countDown();
        return;
      default:
        final ImageLoadListener listener = (ImageLoadListener) this.target;
        final Drawable drawable = (Drawable) this.payload;

        try {
          // A drawable that isn't a BitmapDrawable throws ClassCastException, which the catch
          // turns into the not-found toast.
          final Bitmap map = ((BitmapDrawable) drawable).getBitmap();
          int byteCount = 0;
          // A null bitmap keeps byteCount at 0, so it goes down the normal path.
          if (map != null) {
            byteCount = map.getByteCount();
          }
          // The limit is 104,857,600 bytes; for example, a 6000x5000 ARGB_8888 bitmap uses
          // 6000*5000*4 = 120,000,000 bytes and goes to showLargeBitmap instead.
          if (byteCount > 100 * 1024 * 1024) {
            final PhotoCropActivity roundCornerCropView = listener.activity;
            PhotoCropActivity.showLargeBitmap(roundCornerCropView, map);
          } else {
            final PhotoCropActivity roundCornerCropView2 = listener.activity;
            roundCornerCropView2.setLoading(false);
            final PhotoCropActivity roundCornerCropView3 = listener.activity;
            roundCornerCropView3.showBitmap(map);
          }
          return;
        } catch (final Exception ex) {
          final PhotoCropActivity roundCornerCropView5 = listener.activity;
          final String string = roundCornerCropView5.getString(R.string.image_not_found);
          final PhotoCropActivity roundCornerCropView6 = listener.activity;
          AppUtils.showMessageToast(roundCornerCropView6, string);
          return;
        }
    }
  }
}
