/*
 * Fragment with no behaviour beyond inflating the layout named by its xUtils ContentView
 * annotation; the factory builds it with no arguments.
 */
package com.bs.finance.fragment.club;

import com.bs.finance.R;
import com.bs.finance.base.BaseV4Fragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_travel_detail)
public class TravelDetailFragment extends BaseV4Fragment {

    public static TravelDetailFragment newInstance() {
        TravelDetailFragment fragment = new TravelDetailFragment();
        return fragment;
    }
}
