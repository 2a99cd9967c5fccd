/*
 * A stateless single instance that can be passed to every consent info update; a failure only logs
 * the FormError's message as a warning under the tag "Consent".
 */
package executors;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/** The consent update's failure listener (one shared instance): the error is logged and the home goes on. */
public class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public static final ConsentFailureListener instance = new ConsentFailureListener();

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        Log.w("Consent", error.getMessage());
    }
}
