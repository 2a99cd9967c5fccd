/*
 * Builds the text tool's view, lets the user pick a font and, on Done, draws the trimmed text into
 * a bitmap that the host adds as a sticker. The host decides the path: a ChristmasEditorActivity
 * keeps both text and font for the next edit and closes its fullscreen fragment, while
 * MainActivity keeps only the font and pops the screen. updateFont rebuilds the font row from the
 * files in the application's fontPath, and each cell sets the shared typeface field that addText
 * reads.
 */
package app.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

import java.io.File;

/**
 * The text tool: the typed text, in the picked font, becomes a sticker. The font row holds the
 * default font and the fonts downloaded into fontPath (FontListFragment, reached by "More fonts").
 * With "isEditNot" false the last text and font are shown again.
 */
public class TextEditorFragment extends Fragment {
    public EditText textInput;
    public LinearLayout fontRow;
    /**
     * The chosen font; it stays DEFAULT until a cell is tapped or an earlier font is restored.
     */
    public Typeface typeface = Typeface.DEFAULT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_editor, container, false);
        // A null activity here means the host is MainActivity, and every later branch relies on
        // that.
        ChristmasEditorActivity activity = requireActivity() instanceof ChristmasEditorActivity ? (ChristmasEditorActivity) requireActivity() : null;
        textInput = view.findViewById(R.id.et_text);
        fontRow = view.findViewById(R.id.ll_fonts);
        // Restores only when editing is asked for and the editor holds earlier text; a null saved
        // font falls back to DEFAULT.
        if (activity != null && !requireArguments().getBoolean("isEditNot") && activity.text != null) {
            textInput.setText(activity.text);
            typeface = activity.fontTypeface != null ? activity.fontTypeface : Typeface.DEFAULT;
        }
        textInput.setTypeface(typeface);
        view.findViewById(R.id.tv_more_fonts).setOnClickListener(v -> {
            if (activity == null) {
                ((MainActivity) requireActivity()).showTextFragment(new FontListFragment());
            } else {
                activity.showFragment(new FontListFragment());
            }
        });
        view.findViewById(R.id.tv_text_done).setOnClickListener(v -> addText(activity));
        updateFont();
        return view;
    }

    /** Refills the font row from the font files saved in fontPath. */
    public void updateFont() {
        // There is nothing to fill before onCreateView has set the row.
        if (fontRow == null) {
            return;
        }
        // Clearing first lets the method run again without duplicating cells.
        fontRow.removeAllViews();
        addFontCell(Typeface.DEFAULT);
        String fontPath = ChristmasEditorFrameApplication.instance.fontPath;
        // listFiles returns null when the folder is missing or unreadable, and then only the
        // default cell is shown.
        File[] fonts = fontPath == null ? null : new File(fontPath).listFiles();
        if (fonts != null) {
            for (File font : fonts) {
                addFontCell(Typeface.createFromFile(font));
            }
        }
    }

    private void addFontCell(Typeface font) {
        TextView cell = (TextView) getLayoutInflater().inflate(R.layout.item_font_cell, fontRow, false);
        cell.setTypeface(font);
        // A tap changes both the field that addText reads and the preview font in the input.
        cell.setOnClickListener(v -> {
            typeface = font;
            textInput.setTypeface(font);
        });
        fontRow.addView(cell);
    }

    public void addText(ChristmasEditorActivity activity) {
        // Because of the trim, text of only spaces or line breaks adds no sticker, but the screen
        // is still closed.
        String text = textInput.getText().toString().trim();
        if (activity == null) {
            MainActivity host = (MainActivity) requireActivity();
            if (text.length() > 0) {
                host.fontTypeface = typeface;
                // The sticker is drawn at twice the input's text size in pixels.
                MainActivity.addSticker(host, textBitmap(text, typeface, textInput.getTextSize() * 2));
            }
            host.enterFullscreenAndPop();
            return;
        }
        if (text.length() > 0) {
            activity.text = text;
            activity.fontTypeface = typeface;
            ChristmasEditorActivity.addSticker(activity, textBitmap(text, typeface, textInput.getTextSize() * 2));
        }
        activity.exitFullscreenFragment();
    }

    /** The text drawn in white with a dark shadow, one line under another. */
    public static Bitmap textBitmap(String text, Typeface font, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setTypeface(font);
        paint.setColor(Color.WHITE);
        // The shadow radius scales with the size: at size 40 it is 4 pixels, centred under the
        // glyphs.
        paint.setShadowLayer(size / 10, 0, 0, Color.DKGRAY);
        // split drops trailing empty strings, so trailing line breaks add no height.
        String[] lines = text.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float lineHeight = size * 1.25f;
        // Width is the widest line plus half a size, and height is the line count times lineHeight
        // plus a quarter size, each rounded down and then raised by one. For example, size 40 with
        // a widest line of 200 gives width 221, and two lines (lineHeight 50) give height 111.
        Bitmap bitmap = Bitmap.createBitmap((int) (width + size / 2) + 1, (int) (lineHeight * lines.length + size / 4) + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // Each line starts a quarter size in, and its baseline sits at size plus one
            // lineHeight per earlier line, so at size 40 the baselines are 40, 90 and 140.
            canvas.drawText(lines[i], size / 4, size + i * lineHeight, paint);
        }
        return bitmap;
    }
}
