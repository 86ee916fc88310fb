package com.GarreNex.QuotesWishes.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment base that keeps the activity it is attached to.
 */
public class BaseFragment extends Fragment {

    public Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set on attach, so it is null before the first attach.
        this.activity = activity;
    }
}
