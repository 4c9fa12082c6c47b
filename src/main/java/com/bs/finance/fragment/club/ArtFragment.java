/*
 * Fragment that only inflates its annotated layout; the static factory builds it with no arguments
 * or Bundle.
 */
package com.bs.finance.fragment.club;

import com.bs.finance.R;
import com.bs.finance.base.BaseV4Fragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_art)
public class ArtFragment extends BaseV4Fragment {
    public static ArtFragment newInstance() {
        ArtFragment fragment = new ArtFragment();
        return fragment;
    }
}
