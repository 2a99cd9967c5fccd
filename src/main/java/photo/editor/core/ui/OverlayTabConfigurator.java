/*
 * Supplies TabLayoutMediator with each overlay tab's text. The tab at position n shows the
 * category name of entry n in MainActivity's overlayAdapter.backgrounds, so that list must have an
 * entry for every tab position.
 */
package photo.editor.core.ui;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/** Names each overlay category tab after its category. */
public class OverlayTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final MainActivity activity;

    public OverlayTabConfigurator(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(activity.overlayAdapter.backgrounds.get(position).getCat_name());
    }
}
