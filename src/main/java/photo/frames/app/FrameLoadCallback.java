/*
 * Handles one Firebase read of frame paths for SelectFrameActivity. It skips the child keyed by
 * pageCursor, takes the first remaining key as the next cursor, reverses the rest, and appends
 * them to frames. It then sets totalCount, refreshes the adapter, and clears loading.
 */
package photo.frames.app;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solrevel.christmasphotogajrup.SelectFrameActivity;

import app.photoframe.PathHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Appends the next page of frames, newest first, under the ones shown. The page ends at the
 * cursor, whose frame is already shown and is skipped; its first key becomes the next cursor.
 */
public final class FrameLoadCallback implements ValueEventListener {
    public final SelectFrameActivity activity;

    public FrameLoadCallback(SelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        ArrayList<PathHolder> page = new ArrayList<>();
        // For example, with cursor k5 and children k2, k3, k4, k5: k5 is skipped, the cursor
        // becomes k2, and k4, k3, k2 are appended. If the read holds only the cursor or nothing at
        // all, the cursor stays as it was.
        String nextCursor = activity.pageCursor;
        for (DataSnapshot child : snapshot.getChildren()) {
            // On a first load the cursor is null, which equals no key, so every child is kept.
            if (child.getKey().equals(activity.pageCursor)) {
                continue;
            }
            // Only the first kept child sets the cursor; it is the oldest of the page, so the next
            // read ends there.
            if (page.isEmpty()) {
                nextCursor = child.getKey();
            }
            PathHolder item = new PathHolder();
            item.path = String.valueOf(child.getValue());
            page.add(item);
        }
        // The read arrives in ascending order, and reversing it puts the newest frame first within
        // the appended page.
        Collections.reverse(page);
        activity.pageCursor = nextCursor;
        activity.frames.addAll(page);
        activity.totalCount = activity.frames.size();
        activity.adapter.notifyDataSetChanged();
        activity.loading = false;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Clearing loading on cancellation too lets a later page request run after a failed read.
        activity.loading = false;
    }
}
