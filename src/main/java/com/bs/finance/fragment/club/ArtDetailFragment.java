/*
 * Fragment whose layout comes from its xUtils ContentView annotation. The factory builds it with
 * no arguments, and the activity-created hook only calls the base class.
 */
package com.bs.finance.fragment.club;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bs.finance.R;
import com.bs.finance.base.BaseV4Fragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_art_detail)
public class ArtDetailFragment extends BaseV4Fragment {

    public static ArtDetailFragment newInstance() {
        ArtDetailFragment fragment = new ArtDetailFragment();
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
