/*
 * Default back hook returns false, which leaves back to the activity until a subclass overrides
 * handleBack.
 */
package com.bririrex.app.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class AbsFragment extends Fragment {

    /** Back reaches the fragment first; true when it handled it. */
    public boolean handleBack() {
        return false;
    }
}
