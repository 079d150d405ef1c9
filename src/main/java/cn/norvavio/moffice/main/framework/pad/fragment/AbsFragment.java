package cn.norvavio.moffice.main.framework.pad.fragment;

import android.app.Fragment;

/** A tab page of the tablet home, known to its host by its tag. */
public abstract class AbsFragment extends Fragment {
    public abstract String getFragmentTag();
}
