/*
 * Receives one database page for SelectFrameActivity and updates its shared paging state: cursor,
 * frames, totalCount, the adapter and the loadingMore flag. Both outcomes clear loadingMore, so
 * another page can then be requested.
 */
package com.syneno.christmasphotoframes;


import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.photoframe.PathHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Appends the next page of frames, newest first, under the ones shown. The page ends at the
 * cursor, whose frame is already shown and is skipped; its first key becomes the next cursor.
 */
public final class LoadMoreListener implements ValueEventListener {
    public final SelectFrameActivity activity;

    public LoadMoreListener(SelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        ArrayList<PathHolder> page = new ArrayList<>();
        // Starts as the current cursor, so a page holding only the cursor's own frame leaves the
        // cursor unchanged.
        String nextCursor = activity.cursor;
        for (DataSnapshot child : snapshot.getChildren()) {
            if (child.getKey().equals(activity.cursor)) {
                continue;
            }
            if (page.isEmpty()) {
                nextCursor = child.getKey();
            }
            PathHolder pathHolder = new PathHolder();
            // Each value is stored in its string form.
            pathHolder.path = String.valueOf(child.getValue());
            page.add(pathHolder);
        }
        // For example, children k2, k3, k4 and k5 with cursor k5 give the page k2, k3, k4, which
        // is shown as k4, k3, k2, and the next cursor becomes k2.
        Collections.reverse(page);
        activity.cursor = nextCursor;
        activity.frames.addAll(page);
        // totalCount follows the list size after each append.
        activity.totalCount = activity.frames.size();
        activity.adapter.notifyDataSetChanged();
        activity.loadingMore = false;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // After a failed read the cursor and frames stay unchanged.
        activity.loadingMore = false;
    }
}
