package photo.editor.core.ui.piece;

import androidx.fragment.app.Fragment;

/** A tool screen of the solrevel editor's text container; Back pops it. */
public class PieceFragment extends Fragment {

    /** The editor that shows it. */
    public interface PieceListener {
    }
}
