/*
 * Shows the fragment_lx layout through xUtils view injection and loads nothing: newInstance
 * returns a bare instance and onActivityCreated only calls the base class, so the injected
 * nodata_layout is never changed here.
 */
package com.bs.finance.fragment.mine.orderand.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.bs.finance.R;
import com.bs.finance.base.BaseV4Fragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_lx)
public class LXFragment extends BaseV4Fragment {


    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;

    public static LXFragment newInstance() {
        LXFragment fragment = new LXFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
