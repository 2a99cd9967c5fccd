package photo.editor.core.ui.shape;

import androidx.fragment.app.Fragment;

/** A tool screen of the solrevel editor's text container; Back pops it. */
public class ShapeFragment extends Fragment {

    /** The editor that shows it. */
    public interface ShapeListener {
    }
}
