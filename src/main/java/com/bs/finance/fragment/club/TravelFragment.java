/*
 * Fragment that only inflates its annotated layout and is created through a no-argument static
 * factory.
 */
package com.bs.finance.fragment.club;

import com.bs.finance.R;
import com.bs.finance.base.BaseV4Fragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_travel)
public class TravelFragment extends BaseV4Fragment {

    public static TravelFragment newInstance() {
        TravelFragment fragment = new TravelFragment();
        return fragment;
    }
}
