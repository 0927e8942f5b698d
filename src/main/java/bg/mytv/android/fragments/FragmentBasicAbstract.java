package bg.mytv.android.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the content fragments that ActivityMain stacks (grids, guide, search).
 */
public abstract class FragmentBasicAbstract extends Fragment {

    /**
     * Shows the fragment's title as its activity's title; ignored while the fragment is detached.
     */
    public void setTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }
}
