/*
 * Fills one pager page with a horizontal strip of filter thumbnails for one category. The pager
 * adapter sets category, callback and position before the view is made. loadCategory then takes
 * the list from a one-day AppPrefs cache or queries the database, and showModels binds it to
 * OverlayAdapter. The item's getIsads flag decides whether a tap goes through ItemClickListener or
 * OfflineItemClickListener; both end in FilterFragment.selectFilter.
 */
package filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.AppPrefs;
import app.photoframe.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;

import java.util.ArrayList;

public class OverlayFragment extends Fragment {

    public String category;
    /**
     * Takes the category's value once loading starts. It names the cache keys, the database node
     * and the folder that downloads go into.
     */
    public String filterKey = "";
    public FilterCallback callback;
    /**
     * Page index; only page 0 gets the restore-original entry.
     */
    public int position;
    public OverlayAdapter adapter;
    public RecyclerView recyclerView;
    public int itemWidth;
    public int itemHeight;
    /**
     * After showModels the adapter holds this same list, so clearing the adapter's list clears
     * this one too.
     */
    public ArrayList<BackgroundModel> models;
    public ProgressBar progressBar;
    public LinearLayout noInternetLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.overlay_fragment, container, false);
        progressBar = rootView.findViewById(R.id.pboverlayCategory);
        recyclerView = rootView.findViewById(R.id.rvoverlayimage);
        noInternetLayout = rootView.findViewById(R.id.no_internet_fragment);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Both sides come from the same dimension, so each thumbnail frame is square. The view
        // holders read these values when they are created.
        itemWidth = (int) getResources().getDimension(R.dimen.sixzero);
        itemHeight = (int) getResources().getDimension(R.dimen.sixzero);
        // A page made without a category stays empty.
        if (category != null) {
            loadCategory(category);
        }
        return rootView;
    }

    /**
     * Picks one of two view types from getIsads. A value of 1 gets the locked online layout and
     * OfflineItemClickListener (selection index 1); any other value gets the offline layout and
     * ItemClickListener (index 0).
     */
    public final class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int offlineViewType = 2;
        public int onlineViewType = 1;
        public ArrayList<BackgroundModel> models;
        public final RequestManager glide;
        public final OverlayFragment fragment = OverlayFragment.this;

        public OverlayAdapter(ArrayList<BackgroundModel> models) {
            this.models = models;
            // Ties the Glide image requests to this fragment's lifecycle.
            glide = Glide.with(OverlayFragment.this);
        }

        @Override
        public int getItemViewType(int position) {
            return models.get(position).getIsads() == 1 ? onlineViewType : offlineViewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View imageItemView;
            if (onlineViewType == viewType) {
                imageItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_pager_item_online, parent, false);
                return new OnlineViewHolder(imageItemView);
            } else {
                imageItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_pager_item_offline, parent, false);
                return new OfflineViewHolder(imageItemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BackgroundModel current = models.get(position);
            String image;

            if (holder instanceof OnlineViewHolder) {
                OnlineViewHolder onlineViewHolder = (OnlineViewHolder) holder;
                // The strip shows turl, while url is what selectFilter downloads.
                image = current.getTurl();
                RequestBuilder requestBuilder =
                        glide.load(image).centerCrop();
                requestBuilder.into(onlineViewHolder.image);

                onlineViewHolder.buyIcon.setVisibility(View.INVISIBLE);
                onlineViewHolder.lockIcon.setVisibility(View.VISIBLE);

                // A new listener per bind keeps the holder and reads its position only at tap
                // time.
                onlineViewHolder.image.setOnClickListener(new OfflineItemClickListener(this, holder));
            } else {
                OfflineViewHolder offlineViewHolder = (OfflineViewHolder) holder;
                image = current.getTurl();
                RequestBuilder requestBuilder =
                        glide.load(image).centerCrop();
                requestBuilder.into(offlineViewHolder.image);
                offlineViewHolder.image.setOnClickListener(new ItemClickListener(this, holder));
            }
        }

        @Override
        public int getItemCount() {
            return models.size();
        }


        public final class OnlineViewHolder extends RecyclerView.ViewHolder {
            public final ImageView lockIcon, buyIcon;
            public final ImageView image;

            public OnlineViewHolder(View itemView) {
                super(itemView);
                lockIcon = itemView.findViewById(R.id.iv_lock);
                buyIcon = itemView.findViewById(R.id.iv_buy);
                RelativeLayout relativeLayout = itemView.findViewById(R.id.rl_top);
                // Sizes the item frame to the itemWidth and itemHeight taken in onCreateView.
                relativeLayout.getLayoutParams().height = itemHeight;
                relativeLayout.getLayoutParams().width = itemWidth;
                relativeLayout.requestLayout();
                image = itemView.findViewById(R.id.ivImage);
                final ImageView premium = itemView.findViewById(R.id.ivsetting);
            }
        }

        public final class OfflineViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public OfflineViewHolder(View itemView) {
                super(itemView);
                RelativeLayout relativeLayout = itemView.findViewById(R.id.rl_top);
                relativeLayout.getLayoutParams().height = itemHeight;
                relativeLayout.getLayoutParams().width = itemWidth;
                relativeLayout.requestLayout();
                image = itemView.findViewById(R.id.ivImage);
                final ImageView premium = itemView.findViewById(R.id.ivsetting);
            }
        }

    }

    public void loadCategory(String category) {
        filterKey = category;
        // Cache keys join the prefix and the category with no slash. Category Warm uses
        // ChristmasPhotoEditor/FilterWarm for the list and ChristmasPhotoEditor/FilterWarmdate for
        // the date, while the database node is ChristmasPhotoEditor/Filter/Warm. A stale date
        // refetches even when offline, in which case fetchModels shows the retry layout.
        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(requireActivity(), "ChristmasPhotoEditor/Filter" + filterKey + "date"))) {
            fetchModels();
        } else if (AppPrefs.getObject(getActivity(), "ChristmasPhotoEditor/Filter" + filterKey) != null) {
            // A fresh cache is copied into a new list before showModels can prepend to it. An
            // empty cached list leaves the spinner running.
            models = new ArrayList<>();
            models.addAll((ArrayList<BackgroundModel>) AppPrefs.getObject(getActivity(), "ChristmasPhotoEditor/Filter" + filterKey));
            if (models.size() >= 1) {
                showModels();
            }
        } else
            fetchModels();
    }


    /**
     * Offline, shows the retry layout, whose tap reruns loadCategory. Online, it empties any list
     * on screen, shows the spinner and reads the category node once, ordered by key.
     */
    public void fetchModels() {
        boolean isInternetAvailable = AppUtils.isNetworkConnected(getActivity());

        if (isInternetAvailable) {
            noInternetLayout.setVisibility(View.GONE);
            if (adapter != null) {
                // The adapter shares models, so this also empties the fragment's list until the
                // reply replaces it.
                adapter.models.clear();
                adapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
            ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/Filter/" + filterKey).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A page closed before the reply has no context or views to fill.
                    if (!isAdded()) return;
                    models = new ArrayList<>();
                    for (DataSnapshot child : snapshot.getChildren()) {
                        BackgroundModel uploadModel = child.getValue(BackgroundModel.class);
                        models.add(uploadModel);
                    }
                    // Only a non-empty reply is saved with today's date and shown; an empty one
                    // leaves the spinner running and the cache untouched. The list is saved before
                    // showModels prepends its entry.
                    if (models.size() >= 1) {
                        AppPrefs.putString(getActivity(), "ChristmasPhotoEditor/Filter" + filterKey + "date", AppUtils.getCurrentDate());
                        AppPrefs.putObject(getActivity(), "ChristmasPhotoEditor/Filter" + filterKey, models);
                        showModels();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    if (!isAdded()) return;
                    // A failed read shows a message and hides the spinner, but does not show the
                    // retry layout.
                    Toast.makeText(getActivity(), getString(R.string.dataloadfailed), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            noInternetLayout.setOnClickListener(v -> loadCategory(category));
        }
    }

    /**
     * Each call hides the spinner and replaces the adapter with a new one built over models.
     */
    public void showModels() {
        progressBar.setVisibility(View.GONE);
        if (position == 0) {
            // Leading entry that restores the unfiltered image
            BackgroundModel item = new BackgroundModel();
            item.setId("0");
            // An isads of 0 gives this entry the offline view type, so ItemClickListener handles
            // it and recognises it by position 0 and the url original.
            item.setIsads(0L);
            item.setUrl("original");
            // The thumbnail comes from the app's assets, not from the network.
            item.setTurl("file:///android_asset/none_icon.png");
            models.add(0, item);
        }
        adapter = new OverlayAdapter(models);
        recyclerView.setAdapter(adapter);
    }

}
