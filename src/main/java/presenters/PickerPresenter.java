/*
 * Lets the picker pass tips to the app for display. It is Serializable, so implementations must be
 * serializable too.
 */
package presenters;

import android.content.Context;

import java.io.Serializable;

/**
 * The app's side of the picker: shows the picker's tips to the user.
 */
public interface PickerPresenter extends Serializable {
    void showTip(Context context, String tip);
}
