/*
 * Backs a RecyclerView of tool labels from TOOLS and sends a tap to one of two editors: the
 * ChristmasEditorActivity when the context is one, otherwise the MainActivity passed as listener.
 * For the Christmas editor, each tool sets Situation, slides up a panel or shows a fragment, and
 * loads that tool's categories. The other editor gets the same treatment through openSolrevelTool,
 * which uses ToolMode instead. Without a ChristmasEditorActivity only the first four tools are
 * listed, which is why openSolrevelTool handles only stickers, effects, overlays and text.
 */
package com.syneno.christmasphotoframes.photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.adjust.AdjustFragment;

import filter.FilterFragment;
import photo.editor.core.ui.ToolMode;

/**
 * The editor's tool strip: one cell per tool. A tap opens that tool's panel or fragment and sets
 * the editor's Situation (its mode's ordinal + 1), which onBackPressed reads to close it again:
 * 4 stickers, 7 effects, 8 overlays, 3 filters, 6 adjust. The text editor is closed by the
 * fragment branch of onBackPressed.
 */
public class PieceControlAdapter extends RecyclerView.Adapter<PieceControlAdapter.ToolHolder> {
    /**
     * The order matters: the adapter position indexes this array, and the first four entries are
     * the only ones shown for the other editor.
     */
    public static final int[] TOOLS = {R.string.tool_stickers, R.string.tool_effects, R.string.tool_overlays,
            R.string.tool_text, R.string.tool_filters, R.string.tool_adjust};
    public final ChristmasEditorActivity activity;
    public final Listener listener;

    public PieceControlAdapter(Context context, Listener listener) {
        // Null selects the other editor, and openTool then casts listener to MainActivity, so that
        // constructor must receive one.
        this.activity = context instanceof ChristmasEditorActivity ? (ChristmasEditorActivity) context : null;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ToolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_piece_control, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ToolHolder holder, int position) {
        ((TextView) holder.itemView).setText(TOOLS[position]);
        // The position is read at tap time rather than bind time, so the tool follows the holder
        // if items move.
        holder.itemView.setOnClickListener(v -> openTool(TOOLS[holder.getAdapterPosition()]));
    }

    @Override
    public int getItemCount() {
        return activity == null ? 4 : TOOLS.length;
    }

    public void openTool(int tool) {
        if (activity == null) {
            openSolrevelTool((MainActivity) listener, tool);
            return;
        }
        ChristmasEditorActivity a = activity;
        if (tool == R.string.tool_stickers) {
            a.Situation = 4;
            a.slideUp(a.bottomView);
            a.loadStickerCategories();
        } else if (tool == R.string.tool_effects) {
            a.Situation = 7;
            a.slideUp(a.effectView);
            a.slideToolbarVisible(a.topPanel);
            // Selects layer 1 (effect) for the edit view's finger drag; the overlay branch selects
            // 2. The null check covers an edit view that doesn't exist yet.
            if (a.photoEditView != null) {
                a.photoEditView.setIsForUserImageSelected(1);
            }
            a.loadEffectCategories();
        } else if (tool == R.string.tool_overlays) {
            a.Situation = 8;
            a.slideUp(a.overlyEffect_View);
            a.slideToolbarVisible(a.topPanel);
            if (a.photoEditView != null) {
                a.photoEditView.setIsForUserImageSelected(2);
            }
            a.loadOverlayCategories();
        } else if (tool == R.string.tool_text) {
            // The keyboard needs the window out of full screen; Back restores it.
            a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            a.openTextEditor(true);
        } else if (tool == R.string.tool_filters) {
            // The filter fragment gets the editor's current bitmap and the editor as host before
            // it is shown.
            FilterFragment fragment = new FilterFragment();
            fragment.originalBitmap = a.bitmap;
            fragment.host = a;
            a.Situation = 3;
            a.showFragment(fragment);
        } else if (tool == R.string.tool_adjust) {
            // AdjustFragment reads the editor's bitmap itself in onCreateView.
            a.Situation = 6;
            a.showFragment(new AdjustFragment());
        }
    }

    /** The solrevel editor's strip: stickers, effects, overlays and text, with its ToolMode. */
    public static void openSolrevelTool(MainActivity a, int tool) {
        if (tool == R.string.tool_stickers) {
            a.toolMode = ToolMode.STICKER;
            a.slideUp(a.bottomPanel);
            a.loadStickerCategories();
        } else if (tool == R.string.tool_text) {
            a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            a.showTextEditor(true);
        } else {
            // Every tool other than stickers and text counts as effects or overlays here, since
            // getItemCount exposes only those four.
            boolean effect = tool == R.string.tool_effects;
            a.toolMode = effect ? ToolMode.EFFECT : ToolMode.OVERLAY;
            a.slideUp(effect ? a.effectPanel : a.overlayPanel);
            a.slideToolbarVisible(a.topToolbar);
            if (a.editorView != null) {
                a.editorView.setIsForUserImageSelected(effect ? 1 : 2);
            }
            if (effect) {
                a.loadEffectCategories();
            } else {
                a.loadOverlayCategories();
            }
        }
    }

    public static class ToolHolder extends RecyclerView.ViewHolder {
        public ToolHolder(View itemView) {
            super(itemView);
        }
    }

    /** The editor that owns the strip. */
    public interface Listener {
    }
}
