package com.bs.finance.adapter.finsafe;

import android.content.Context;

import com.bs.finance.bean.finsafe.AppV2Info;

import java.util.List;

/**
 * Installed apps in which the member has not opened an account yet. Each row's button opens the
 * app so that the account can be opened there; only the button's label differs from
 * FinsafeV2AppManagerAdapter.
 */
public class FinsafeV2AppIntalledAdapter extends FinsafeV2AppManagerAdapter {

    public FinsafeV2AppIntalledAdapter(Context ctx, List<AppV2Info> list) {
        super(ctx, list);
    }

    @Override
    protected String buttonText() {
        return "去开户";
    }
}
