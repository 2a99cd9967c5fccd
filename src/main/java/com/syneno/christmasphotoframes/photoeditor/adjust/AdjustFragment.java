/*
 * Works against the editor activity: onCreateView takes the editor's current bitmap as source, and
 * any seek bar change builds one ColorMatrix from all three bars. It draws source through that
 * matrix into a new ARGB_8888 bitmap, which replaces both the activity's bitmap and the edit
 * view's primaryBitmap, so the last adjustment stays after the fragment closes. Done runs the
 * activity's Back handling.
 */
package com.syneno.christmasphotoframes.photoeditor.adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/**
 * Brightness, contrast and saturation of the photo (each 0..200, 100 = unchanged). The photo the
 * fragment opened with stays the source; each change redraws the editor's photo from it.
 */
public class AdjustFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Kept unchanged so adjustments never stack: moving a bar twice still starts from the original
     * pixels.
     */
    public Bitmap source;
    public SeekBar brightness, contrast, saturation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);
        source = ((ChristmasEditorActivity) requireActivity()).bitmap;
        brightness = view.findViewById(R.id.sb_brightness);
        contrast = view.findViewById(R.id.sb_contrast);
        saturation = view.findViewById(R.id.sb_saturation);
        brightness.setOnSeekBarChangeListener(this);
        contrast.setOnSeekBarChangeListener(this);
        saturation.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.tv_adjust_done).setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ChristmasEditorActivity activity = (ChristmasEditorActivity) requireActivity();
        if (source == null || activity.photoEditView == null) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 gives grey, 100 leaves the colours unchanged and 200 doubles saturation.
        matrix.setSaturation(saturation.getProgress() / 100f);
        // Contrast scales each channel around mid-grey 128, and brightness adds up to ±255.
        // Contrast 150 gives scale 1.5 and shift 128 × (1 − 1.5) = −64, so 128 stays 128;
        // brightness 120 adds 20 × 2.55 = 51.
        float scale = contrast.getProgress() / 100f;
        float shift = (brightness.getProgress() - 100) * 2.55f + 128 * (1 - scale);
        // postConcat applies this contrast and brightness matrix after the saturation one.
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0}));
        // A new bitmap on every change, so source is never written to.
        Bitmap adjusted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(adjusted).drawBitmap(source, 0, 0, paint);
        activity.bitmap = adjusted;
        activity.photoEditView.primaryBitmap = adjusted;
        activity.photoEditView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** The editor that shows this fragment. */
    public interface Listener {
    }
}
