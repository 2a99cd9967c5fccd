/*
 * Shows a two-column grid of frame images read from the Firebase "ChristmasFrame" node, 14 keys at
 * a time, with an adaptive banner ad below it. loadFrames reads the last 14 keys, keeps the
 * smallest key as cursor, reverses the list so the largest key is first, and installs a new
 * FrameAdapter. When the grid is scrolled to its end, the scroll listener queries the 14 keys
 * ending at cursor and hands the snapshot to LoadMoreListener, with loadingMore blocking
 * overlapping requests. State is kept in public fields that the listeners and handlers created
 * here are given access to.
 */
package com.syneno.christmasphotoframes;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import handlers.ClickHandler;
import listeners.ItemClickHandler;
import app.photoframe.AppUtils;
import app.photoframe.PathHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class SelectFrameActivity extends AppCompatActivity {
    /**
     * Used as View.VISIBLE, whose value is 0, in the setVisibility calls.
     */
    public static final int ZERO = 0;
    public RecyclerView.OnScrollListener scrollListener;
    public ArrayList<PathHolder> frames;
    /**
     * Starts at 1 and is set to the first page's size in loadFrames; onScrolled compares the
     * adapter's item count against this minus 2.
     */
    public int totalCount;
    /**
     * Key of the first (smallest) child of the last first-page snapshot; endAt is inclusive, so
     * the next-page query also returns this key.
     */
    public String cursor;
    public FrameAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout messageLayout;
    public ProgressBar progressBar;
    public String selectedFrame;
    /**
     * True while the next child read in onDataChange is the first one, so only that child's key
     * becomes the cursor.
     */
    public boolean firstLoad;
    /**
     * Set when a next-page query is sent; while it is true, onScrolled starts no further request.
     */
    public boolean loadingMore;
    public FrameLayout adContainer;
    public AdView adView;
    public GridLayoutManager layoutManager;

    public SelectFrameActivity() {
        this.loadingMore = false;
        this.totalCount = 1;
        this.cursor = "";
        this.firstLoad = true;
        // Requests the next page of frames once the list is scrolled near its end.
        this.scrollListener = (RecyclerView.OnScrollListener) new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            }

            @Override
            public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                final int visibleCount = SelectFrameActivity.this.layoutManager.getChildCount();
                final int itemCount = SelectFrameActivity.this.layoutManager.getItemCount();
                final int firstVisible = SelectFrameActivity.this.layoutManager.findFirstVisibleItemPosition();
                final SelectFrameActivity activity = SelectFrameActivity.this;
                if (!activity.loadingMore) {
                    // The end is reached when the first visible position plus the visible child
                    // count covers every item; firstVisible >= 0 excludes the -1 returned when
                    // nothing is laid out. Example: 14 items, first visible 10, 4 children visible
                    // gives 14 >= 14.
                    if (visibleCount + firstVisible >= itemCount && firstVisible >= 0) {
                        final int threshold = activity.totalCount - 2;
                        // With a full first page, totalCount is 14, so the threshold is 12 and 14
                        // items pass both tests; a first page of 12 or fewer items never triggers
                        // paging.
                        if (itemCount >= threshold && itemCount > 12) {
                            SelectFrameActivity.this.loadingMore = true;
                            // 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(SelectFrameActivity.this.getApplicationContext(), "Please wait..", 0).show();
                            // Keys are ordered ascending, so endAt(cursor) with limitToLast(14)
                            // selects the 14 keys at or just below the cursor.
                            final Query query = FirebaseDatabase.getInstance().getReference().child("ChristmasFrame").orderByKey().endAt(activity.cursor).limitToLast(14);

                            final LoadMoreListener listener = new LoadMoreListener(activity);
                            query.addValueEventListener(listener);
                        }
                    }
                }
            }
        };
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.selectframe_activity);
        ((TextView) this.findViewById(R.id.txt_title)).setText((CharSequence) this.getResources().getString(R.string.select_frame));
        this.findViewById(R.id.img_back).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                SelectFrameActivity.this.onBackPressed();
            }
        });
        this.adContainer = findViewById(R.id.ll_adview);
        this.recyclerView = findViewById(R.id.mRecycleview);
        this.progressBar = findViewById(R.id.mainprogress);
        this.messageLayout = findViewById(R.id.lldisplaymessage);
        final Button mButtonRetry = findViewById(R.id.buttonretry);
        // Two spans, orientation 1 (vertical), not reversed.
        layoutManager = new GridLayoutManager(this.getApplicationContext(), 2, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        loadFrames();
        mButtonRetry.setOnClickListener(new ClickHandler(this, 2));
        recyclerView.addOnScrollListener(scrollListener);
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        adContainer.removeAllViews();
        AdRequest adRequest = new AdRequest.Builder().build();
        // Banner size is derived from the screen width in dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Adaptive banner width in dp is pixels divided by density; for example 1080 px at density
        // 2.75 gives 392 dp after truncation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), getResources().getDisplayMetrics());
        // Reserves the R.dimen.five spacing plus the banner height converted from dp to pixels.
        layoutParams.height = Math.round(Math.round(getResources().getDimension(R.dimen.five))) + adHeight;
        adContainer.requestLayout();
        adContainer.addView((View) adView);
        // Size is set before loadAd because the request needs a known banner size.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public final void onDestroy() {
        // AdView is forwarded the activity's destroy, pause and resume so it stops and restarts
        // its work with the screen.
        if (this.adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem obj) {
        // 16908332 is android.R.id.home, the toolbar's up button.
        if (obj.getItemId() == 16908332) {
            this.onBackPressed();
        }
        // True is returned for every item, so no menu selection reaches the base handler.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.adView != null) adView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adView != null) adView.resume();
    }

    // Loads the first page of frames, or shows the retry message when offline.
    public final void loadFrames() {
        Context context = getApplicationContext();
        Objects.requireNonNull(context);
        Query query;
        // Offline skips the query entirely and shows the retry message instead.
        if (AppUtils.isNetworkConnected(context)) {
            progressBar.setVisibility(ZERO);
            // The first page is the 14 largest keys under the node.
            query = ChristmasEditorFrameApplication.database.getReference("ChristmasFrame").orderByKey().limitToLast(14);
        } else {
            progressBar.setVisibility(8);
            messageLayout.setVisibility(ZERO);
            return;
        }
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot dataSnapshot) {
                // addValueEventListener keeps the query attached, so each later change to those
                // keys rebuilds the list, cursor and adapter from scratch.
                frames = new ArrayList<>();
                firstLoad = true;

                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    PathHolder pathHolder = new PathHolder();
                    // Children arrive in ascending key order, so the cursor is the smallest key;
                    // for keys a to n the cursor becomes a.
                    if (firstLoad) {
                        cursor = child.getKey();
                        firstLoad = false;
                    }
                    // A child with a null value throws NullPointerException here and stops the
                    // loop.
                    pathHolder.path = Objects.requireNonNull(child.getValue()).toString();
                    frames.add(pathHolder);
                }

                // Reversal puts the largest key at grid position 0.
                Collections.reverse(frames);
                // Feeds the paging threshold checked in onScrolled.
                totalCount = frames.size();
                progressBar.setVisibility(8);
                // A new adapter replaces the old one, so the grid shows only this snapshot's
                // items.
                adapter = new FrameAdapter(getApplicationContext(), frames);
                recyclerView.setAdapter((adapter));
                messageLayout.setVisibility(8);
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {
                // A failed read shows the retry message, as offline does.
                progressBar.setVisibility(View.GONE);
                // Unlike the offline branch, the spinner is hidden with View.GONE rather than the
                // literal 8.
                messageLayout.setVisibility(View.VISIBLE);
            }
        };

        query.addValueEventListener(listener);

    }

    /**
     * Binds each PathHolder's path as an image URL or path loaded by Glide into a grid cell, in
     * list order.
     */
    public final class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<PathHolder> frames;
        public Context context;

        public FrameAdapter(final Context context, final ArrayList<PathHolder> frames) {
            this.frames = frames;
            this.context = context;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final FrameViewHolder frameViewHolder = (FrameViewHolder) viewHolder;
            final PathHolder mainPathHolder = frames.get(position);
            // ImageLoadListener hides this cell's spinner when Glide succeeds or fails.
            Glide.with(context).load(mainPathHolder.path).listener(new ImageLoadListener(frameViewHolder)).into(frameViewHolder.imageView);
        }

        @Override
        public final int getItemCount() {
            return frames.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell itself.
            return (RecyclerView.ViewHolder) new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_item, viewGroup, false));
        }

        public final class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ProgressBar progressBar;

            public FrameViewHolder(final View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.ivImage);
                this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                // Each cell gets its own ItemClickHandler that holds this view holder.
                view.setOnClickListener((View.OnClickListener) new ItemClickHandler(this, 0));
            }
        }

    }



}
