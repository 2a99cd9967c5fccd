/*
 * Shows one page of effect thumbnails in a horizontal list for the category named in the
 * fragment's arguments. loadCategory uses the list cached in AppPrefs unless its saved date is a
 * day old or no list is stored. In those cases loadFromNetwork reads the Firebase node once,
 * caches the items with today's date and shows them. showBackgrounds puts an "original" item first
 * on page 0 and installs OverlayAdapter, which splits rows by isads into locked online items and
 * plain offline ones. Taps reach one of the two select overloads, chosen by the type of the
 * hosting activity.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ItemClickListener;
import app.listeners.ActionClickListener;
import app.photoframe.AppUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;
import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;

import java.util.ArrayList;

public class OverlayFragment extends Fragment {

    public RecyclerView overlayRecycler;
    public OverlayAdapter overlayAdapter;
    public ArrayList<BackgroundModel> backgroundList;
    /**
     * Stays null without arguments, and then nothing is loaded.
     */
    public String categoryId = null;
    public LinearLayout noInternetLayout;
    public ProgressBar progressBar;
    public String categoryName = "";
    public int pagePosition;
    /**
     * Both come from the same dimension, so thumbnails are square; they are set only when
     * arguments exist.
     */
    public int thumbWidth, thumbHeight;
    /** The database node of the items; the cache keys start with it too. */
    public String node = "ChristmasPhotoEditor/LightFx";

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.overlay_fragment, viewGroup, false);
        progressBar = (ProgressBar) v.findViewById(R.id.pboverlayCategory);
        overlayRecycler = (RecyclerView) v.findViewById(R.id.rvoverlayimage);
        noInternetLayout = (LinearLayout) v.findViewById(R.id.no_internet_fragment);
        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id");
            pagePosition = getArguments().getInt("pagePosition");
            thumbWidth = (int) getResources().getDimension(R.dimen.sevenzero);
            thumbHeight = (int) getResources().getDimension(R.dimen.sevenzero);
        }
        // Adapter changes do not alter the list's own size.
        overlayRecycler.setHasFixedSize(true);
        overlayRecycler.setNestedScrollingEnabled(false);
        overlayRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (categoryId != null) {
            loadCategory(categoryId);
        }
        return v;
    }

    public final void loadCategory(String category) {
        // Example: category "c1" gives cache keys "ChristmasPhotoEditor/LightFxc1date" and
        // "ChristmasPhotoEditor/LightFxc1", with no separator, while the network read uses
        // "ChristmasPhotoEditor/LightFx/c1".
        categoryName = category;
        // The cached list is used until its save date is a day old.
        String strDate = AppPrefs.getString(requireActivity(), node + categoryName + "date");
        boolean dateOlderThanDay = AppUtils.isDateOlderThanDay(strDate);
        if (dateOlderThanDay) {
            loadFromNetwork();
        } else {
            if (AppPrefs.getObject(getContext(), node + categoryName) != null) {
                backgroundList = new ArrayList<>();
                // The object is decoded a second time and copied into a new list, so the item
                // showBackgrounds inserts never reaches the decoded object.
                backgroundList.addAll((ArrayList) AppPrefs.getObject(getContext(), node + categoryName));

                // A cached empty list shows nothing and makes no network read.
                if (backgroundList.size() >= 1) {
                    showBackgrounds();
                }
            } else {
                loadFromNetwork();
            }
        }
    }

    public final void loadFromNetwork() {

        if (AppUtils.isNetworkConnected(getContext())) {
            noInternetLayout.setVisibility(View.GONE);
            // items is the list the adapter was built with, so clearing it empties the shown rows
            // until the reply replaces them.
            if (overlayAdapter != null) {
                overlayAdapter.items.clear();
                overlayAdapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
            ChristmasEditorFrameApplication.database.getReference(node + "/" + categoryName).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A page closed before the reply has no context or views to fill.
                    if (!isAdded()) return;
                    backgroundList = new ArrayList<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        BackgroundModel backgroundModel = child.getValue(BackgroundModel.class);
                        backgroundList.add(backgroundModel);
                    }
                    // An empty reply caches nothing and leaves the progress bar showing.
                    if (backgroundList.size() >= 1) {
                        AppPrefs.putString(getContext(), node + categoryName + "date", AppUtils.getCurrentDate());
                        // The list is cached before showBackgrounds adds the page-0 item, and
                        // serialize returns its string at once, so the cache holds only the remote
                        // items.
                        AppPrefs.putObject(getContext(), node + categoryName, backgroundList);
                        showBackgrounds();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getString(R.string.dataloadfailed),
                            Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // Tapping the no-internet panel hands control to ActionClickListener with this
            // fragment.
            noInternetLayout.setVisibility(View.VISIBLE);
            noInternetLayout.setOnClickListener(new ActionClickListener(this));
        }
    }

    /** A tap in the syneno editor: the item goes on its effect layer, "original" takes the effect off. */
    public void select(ChristmasEditorActivity host, BackgroundModel item, boolean premium) {
        // The page-0 placeholder from showBackgrounds carries the url "original"; any other url is
        // applied as an effect.
        if ("original".equals(item.getUrl())) {
            host.effectIsPremium = false;
            if (host.photoEditView != null) {
                // Without an editor view only the view reset is skipped; the premium flag is still
                // cleared and the icon refreshed.
                host.photoEditView.setEffect(null, host.effectSeekBar.getProgress(), host.effectMode);
            }
            host.updatePurchaseIcon();
        } else {
            host.applyEffect(item, premium, categoryName, pagePosition);
        }
    }

    /** A tap in the solrevel editor: the item goes on its effect layer, "original" takes the effect off. */
    public void select(MainActivity host, BackgroundModel item, boolean premium) {
        if ("original".equals(item.getUrl())) {
            host.effectSelected = false;
            host.editorView.setEffect(null, host.effectSeek.getProgress(), host.effectMode);
            host.updatePurchaseIcon();
        } else {
            host.onEffectSelected(item, premium, categoryName, pagePosition);
        }
    }

    public final void showBackgrounds() {
        progressBar.setVisibility(View.GONE);
        // Only page 0 gets the placeholder; isads 0 gives it the offline row type, and index 0
        // makes it the leftmost item.
        if(pagePosition==0){
            BackgroundModel d=new BackgroundModel();
            d.setId("0");
            d.setIsads(0L);
            d.setUrl("original");
            d.setTurl("file:///android_asset/" + "none_icon.png");
            backgroundList.add(0,d);
        }
        // Each call builds a new adapter over the current list and replaces the old one.
        overlayAdapter = new OverlayAdapter(backgroundList);
        overlayRecycler.setAdapter(overlayAdapter);
    }

    public final class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<BackgroundModel> items;
        /**
         * Glide.with the fragment ties thumbnail loads to the fragment's lifecycle.
         */
        public final com.bumptech.glide.RequestManager glide;
        public int viewTypeOnline = 1;
        public final OverlayFragment owner = OverlayFragment.this;

        public OverlayAdapter(ArrayList<BackgroundModel> items) {
            this.items = items;
            glide = com.bumptech.glide.Glide.with(OverlayFragment.this);
        }

        @Override
        public int getItemViewType(int position) {
            // isads 1 marks a locked online item; every other value, including the placeholder's
            // 0, uses the offline type 2.
            if (items.get(position).getIsads() == 1) {
                return viewTypeOnline;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            BackgroundModel model = items.get(position);

            if (holder instanceof OnlineViewHolder) {
                OnlineViewHolder onlineViewHolder = (OnlineViewHolder) holder;
                glide.load(model.getTurl()).centerCrop().into(onlineViewHolder.thumbImage);
                // Online rows always hide the buy icon and show the lock, and their taps go
                // through OverlayItemClickListener, which marks the item premium.
                onlineViewHolder.buyIcon.setVisibility(View.INVISIBLE);
                onlineViewHolder.lockIcon.setVisibility(View.VISIBLE);
                onlineViewHolder.thumbImage.setOnClickListener(new OverlayItemClickListener(this, holder));
            } else {
                OfflineViewHolder offlineViewHolder = (OfflineViewHolder) holder;
                glide.load(model.getTurl()).centerCrop().into(offlineViewHolder.thumbImage);
                offlineViewHolder.thumbImage.setOnClickListener(new ItemClickListener(this,holder));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Must agree with getItemViewType; both read viewTypeOnline.
            if (viewTypeOnline == viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_pager_item_online, parent, false);
                holder = new OnlineViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_pager_item_offline, parent, false);
                holder = new OfflineViewHolder(v);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class OnlineViewHolder extends RecyclerView.ViewHolder {
            public final ImageView buyIcon, lockIcon, thumbImage;

            public OnlineViewHolder(View v) {
                super(v);
                lockIcon = (ImageView) v.findViewById(R.id.iv_lock);
                buyIcon = (ImageView) v.findViewById(R.id.iv_buy);
                RelativeLayout rl_top = v.findViewById(R.id.rl_top);
                // Each new holder resizes its frame to the thumbnail size computed in
                // onCreateView.
                rl_top.getLayoutParams().height = thumbHeight;
                rl_top.getLayoutParams().width = thumbWidth;
                rl_top.requestLayout();
                thumbImage = (ImageView) v.findViewById(R.id.ivImage);
            }
        }

        public final class OfflineViewHolder extends RecyclerView.ViewHolder {
            public final ImageView thumbImage;

            public OfflineViewHolder(View v) {
                super(v);
                RelativeLayout rl_top = v.findViewById(R.id.rl_top);
                rl_top.getLayoutParams().height = thumbHeight;
                rl_top.getLayoutParams().width = thumbWidth;
                rl_top.requestLayout();
                thumbImage=(ImageView) v.findViewById(R.id.ivImage);
            }

        }
    }

}
