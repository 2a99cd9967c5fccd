/*
 * Shows one sticker category, read once from the database, as a grid of square cells and turns a
 * tapped sticker into a bitmap on the hosting editor. onCreateView sizes the cells, attaches an
 * empty adapter and starts the read. The listener fills stickers, hides the progress bar and
 * refreshes the adapter, which binds thumbnails from that shared list. A tap loads the full image
 * with Glide and hands the bitmap to MainActivity or ChristmasEditorActivity, and only the latter
 * records the premium flag.
 */
package app.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

import java.util.ArrayList;

/**
 * One sticker category ("page_number" = its cat_id) as a grid of four columns across the screen
 * ("deviceWidth"). A tap adds that sticker to the editing area; a sticker with isads 1 marks the
 * picture as premium.
 */
public class StickerCategoryFragment extends Fragment {
    public static final int COLUMNS = 4;
    /**
     * Filled only by the database listener and read by the adapter; it is cleared before each
     * fill, so a repeated read never duplicates cells.
     */
    public ArrayList<BackgroundModel> stickers = new ArrayList<>();
    public RecyclerView stickerGrid;
    public ProgressBar progressBar;
    /**
     * Side length in pixels of each square cell, set in onCreateView before any cell is created.
     */
    public int cellSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_category, container, false);
        stickerGrid = view.findViewById(R.id.rv_stickers);
        progressBar = view.findViewById(R.id.pb_stickers);
        // Each cell gets an equal share of the width passed in: a deviceWidth of 1080 gives cells
        // of 270 pixels. The arguments must be present, since requireArguments throws when there
        // are none.
        cellSize = requireArguments().getInt("deviceWidth") / COLUMNS;
        stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        stickerGrid.setAdapter(new StickerAdapter());
        // Reads the category's node once, ordered by key, so the grid keeps key order; the adapter
        // is already set, so the grid shows empty until the data arrives.
        ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/Sticker/" + requireArguments().getString("page_number"))
                .orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        stickers.clear();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            stickers.add(child.getValue(BackgroundModel.class));
                        }
                        // INVISIBLE rather than GONE keeps the bar's layout space.
                        progressBar.setVisibility(View.INVISIBLE);
                        stickerGrid.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On a failed read the bar is hidden and the grid stays empty.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
        return view;
    }

    public void addSticker(BackgroundModel sticker) {
        // The full image at getUrl is loaded here, not the thumbnail turl that the grid shows.
        Glide.with(this).asBitmap().load(sticker.getUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                // MainActivity takes the sticker with no premium check.
                if (getActivity() instanceof MainActivity) {
                    MainActivity.addSticker((MainActivity) getActivity(), resource);
                    return;
                }
                ChristmasEditorActivity activity = (ChristmasEditorActivity) getActivity();
                // getActivity is null once the fragment is detached, so a load that finishes after
                // leaving the page adds nothing.
                if (activity != null) {
                    ChristmasEditorActivity.addSticker(activity, resource);
                    // The null check comes first because comparing a null boxed value with 1 would
                    // throw on unboxing.
                    if (sticker.getIsads() != null && sticker.getIsads() == 1) {
                        activity.stickerIsPremium = true;
                        activity.updatePurchaseIcon();
                    }
                }
            }

            // The bitmap is passed on at once and no reference to it is kept here, so there is
            // nothing to release.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            // Fixing both width and height to cellSize makes every cell square whatever the layout
            // file says.
            cell.getLayoutParams().width = cellSize;
            cell.getLayoutParams().height = cellSize;
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BackgroundModel sticker = stickers.get(position);
            // The cell's root view is cast to an ImageView, so item_sticker's root must be one.
            Glide.with(StickerCategoryFragment.this).load(sticker.getTurl()).into((ImageView) holder.itemView);
            // The listener captures the sticker bound now, and rebinding a recycled cell replaces
            // it.
            holder.itemView.setOnClickListener(v -> addSticker(sticker));
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }
}
