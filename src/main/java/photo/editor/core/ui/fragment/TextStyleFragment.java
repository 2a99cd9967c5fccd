package photo.editor.core.ui.fragment;

import androidx.fragment.app.Fragment;

/** A text style sub-screen of the solrevel editor; Back pops it and the text editor takes its font again. */
public class TextStyleFragment extends Fragment {
}
