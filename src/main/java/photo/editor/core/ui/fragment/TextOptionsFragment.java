package photo.editor.core.ui.fragment;

import androidx.fragment.app.Fragment;

/** A text sub-screen of the solrevel editor; Back pops it. */
public class TextOptionsFragment extends Fragment {
}
