/*
 * Shows a two-column grid of frame images with an adaptive banner ad under it. The image paths
 * come from the ChristmasFrame node of the Firebase database. onCreate wires the views and calls
 * loadFrames, which reads the 14 highest keys, keeps the lowest of them in pageCursor and gives
 * the list, newest first, to FrameAdapter. The scroll listener reads loading, totalCount and
 * pageCursor to decide when to ask for the page ending at that cursor, whose result goes to
 * FrameLoadCallback. FrameAdapter binds each path to an ImageView through Glide, and the ad view
 * is resumed, paused and destroyed with the activity.
 */
package com.solrevel.christmasphotogajrup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;

import photo.frames.app.FrameLoadCallback;
import photo.frames.app.ItemClickListener;
import photo.frames.app.RetryClickListener;
import app.photoframe.AppUtils;
import app.photoframe.PathHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class SelectFrameActivity extends AppCompatActivity {


    /**
     * Current list of frame paths. A new list replaces it on every snapshot, and the adapter built
     * from that snapshot holds the same list.
     */
    public ArrayList<PathHolder> frames;
    public RecyclerView recyclerView;

    public GridLayoutManager layoutManager;
    public LinearLayout messageLayout;
    public ProgressBar progressBar;

    public FrameAdapter adapter;
    /**
     * Stops the scroll listener from starting a second page query while one is under way; it is
     * set true when a page request starts.
     */
    public boolean loading = false;

    public String pageToken;
    /**
     * Number of frames in the last snapshot; starts at 1, and the scroll listener compares the
     * adapter's item count against it.
     */
    public int totalCount = 1;

    /**
     * Key of the lowest-keyed child in the last snapshot, used as the endAt bound of the next page
     * query.
     */
    public String pageCursor = "";
    /**
     * True until the first child of a snapshot has been read, so only that child's key becomes
     * pageCursor.
     */
    public boolean firstItem = true;

    public FrameLayout adContainer;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectframe_activity);


        ((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.select_frame));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adContainer = (FrameLayout)  findViewById(R.id.ll_adview);
        recyclerView =  (RecyclerView) findViewById(R.id.mRecycleview);
        progressBar = (ProgressBar)  findViewById(R.id.mainprogress);

        messageLayout = (LinearLayout)  findViewById(R.id.lldisplaymessage);
        Button button = (Button)  findViewById(R.id.buttonretry);

        // Two spans, orientation 1 (vertical), not reversed.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2, 1, false);
        recyclerView.setLayoutManager(layoutManager);

        // Pagination is driven by scrollListener, which reads layoutManager, so the manager must
        // be set first.
        recyclerView.addOnScrollListener(scrollListener);
        // The load callbacks touch progressBar, messageLayout and recyclerView, so all three must
        // be assigned before this call.
        loadFrames();
        button.setOnClickListener(new RetryClickListener(SelectFrameActivity.this));
        recyclerView.addOnScrollListener(scrollListener);

        boolean adsLoaded = ChristmasEditorFrameApplication.adsLoaded;
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        // Clears the container so it holds only the ad view created here.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The adaptive banner takes its width in dp, so pixels are divided by density: a 1080 px
        // wide screen at density 2.75 gives 392.7, truncated to 392 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    public void loadFrames() {

        // When offline no query is made, and the retry message is shown instead.
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            progressBar.setVisibility(View.VISIBLE);
            // orderByKey with limitToLast(14) returns the 14 children with the highest keys,
            // delivered in ascending key order.
            Query databaseQuery = ChristmasEditorFrameApplication.database
                    .getReference("ChristmasFrame")
                    .orderByKey()
                    .limitToLast(14);
            ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot snapshot) {
                    // A fresh list each time, because a value listener stays registered and fires
                    // again on changes in the queried range, so the grid is rebuilt rather than
                    // appended to.
                    frames = new ArrayList<>();
                    firstItem = true;
                    for (DataSnapshot snap : snapshot.getChildren()) {
                        final PathHolder data = new PathHolder();
                        // Children arrive in ascending key order, so the first one holds the
                        // page's lowest key, which becomes the cursor for the next older page.
                        if (firstItem) {
                            pageCursor = snap.getKey();
                            firstItem = false;
                        }
                        // Each child's value is taken as the image path; a child with a null value
                        // throws here.
                        data.path = Objects.requireNonNull(snap.getValue()).toString();
                        frames.add(data);
                    }
                    // Reversed so the highest key, the newest entry, is shown first.
                    Collections.reverse(frames);
                    // A full first page gives 14 here, which lets the scroll check pass once the
                    // end of the grid is reached.
                    totalCount = frames.size();
                    progressBar.setVisibility(View.GONE);
                    // A new adapter is built for each snapshot and bound to that snapshot's list.
                    adapter = new FrameAdapter(getApplicationContext(), frames);
                    recyclerView.setAdapter(adapter);
                    messageLayout.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A failed read shows the retry message, as offline does.
                    progressBar.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                }
            };


            // Register the listener on the query
            databaseQuery.addValueEventListener(listener);
        } else {
            progressBar.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item acts like Back, and every item is reported as handled by returning
        // true.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // A page is loaded only when all five return conditions fail: not already loading, the
            // last visible position at or past the end, a valid first position, at least
            // totalCount - 2 items, and more than 12 items. Example: with 14 items, first visible
            // 8 and 6 children visible, 8 + 6 = 14 is not below 14, and 14 is neither below 12 nor
            // at most 12, so the next page is requested. A grid of 12 frames or fewer never pages.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Load the next page only once the end of the list is reached
            if (loading || (visibleItemCount + firstVisibleItemPosition) < totalItemCount || firstVisibleItemPosition < 0 || totalItemCount < totalCount - 2 || totalItemCount <= 12) {
                return;
            }
            // Set before the query so that later scroll events return at the first check.
            loading = true;
            Toast.makeText(getApplicationContext(), "Please wait..", Toast.LENGTH_SHORT).show();
            // endAt(pageCursor) with limitToLast(14) asks for up to 14 children whose keys are at
            // most the cursor, endAt being inclusive; FrameLoadCallback receives the result.
            Query databaseQuery = FirebaseDatabase.getInstance().getReference()
                    .child("ChristmasFrame")
                    .orderByKey()
                    .endAt(pageCursor)
                    .limitToLast(14);

            databaseQuery.addValueEventListener(new FrameLoadCallback(SelectFrameActivity.this));

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The banner is resumed and paused along with the activity.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }


    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity's own teardown runs.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Binds the frame list to grid cells; it keeps the list reference it is given, so it shows
     * whatever that list holds.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public ProgressBar loader;

            /**
             * Clicks on a cell go to ItemClickListener, which is given this holder.
             */
            public FrameViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.ivImage);
                loader = (ProgressBar) itemView.findViewById(R.id.progressbar);
                itemView.setOnClickListener(new ItemClickListener(FrameViewHolder.this));
            }
        }

        public ArrayList<PathHolder> items;
        public Context context;

        public FrameAdapter(Context context, ArrayList<PathHolder> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates FrameViewHolder.
            final FrameViewHolder frameHolder = (FrameViewHolder) holder;
            PathHolder frame = items.get(position);
            // Both callbacks hide the cell's spinner and return false, so Glide still sets the
            // image on success or applies its own failure handling.
            Glide.with(context).load(frame.path).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    frameHolder.loader.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    frameHolder.loader.setVisibility(View.GONE);
                    return false;
                }
            }).into(frameHolder.image);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item, parent, false);
            return new FrameViewHolder(v);
        }


    }
}
