/*
 * Supplies the PickerPresenter that the picker calls for messages, showing each tip as a short
 * toast in the context it is given.
 */
package app.photoframe;

import android.content.Context;
import android.widget.Toast;

import presenters.PickerPresenter;

/**
 * The app's picker presenter: the picker's tips are shown as toasts.
 */
public class PickerConfig implements PickerPresenter {
    @Override
    public void showTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
}
