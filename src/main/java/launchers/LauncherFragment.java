/*
 * A framework Fragment kept across configuration changes, so pendingCallbacks survives while the
 * picker is open. When a result arrives, it looks up the PickCallbackWrapper stored under that
 * request code, removes it, and passes on the result code and intent. Codes with no entry are
 * dropped.
 */
package launchers;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Random;

import callbacks.PickCallbackWrapper;

/**
 * A headless fragment that starts the picker screen for a result and keeps the callbacks waiting
 * for it by request code.
 */
public class LauncherFragment extends Fragment {
    public Random random = new Random();
    public SparseArray<PickCallbackWrapper> pendingCallbacks = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PickCallbackWrapper wrapper = pendingCallbacks.get(requestCode);
        // Removed before delivery, so each request code is answered at most once.
        pendingCallbacks.remove(requestCode);
        if (wrapper != null) {
            wrapper.onActivityResult(resultCode, data);
        }
    }
}
