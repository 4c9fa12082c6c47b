package com.bs.finance.fragment.mine.orderand.welfare;

/**
 * Second welfare tab: the same gift ticket list as YSFragment (GET_GIFT_LIST), asked with
 * QRY_TYPE "2"; it shows in YSFragment's layout, whose views it uses alike.
 */
public class TYFragment extends YSFragment {

    public static TYFragment newInstance() {
        TYFragment fragment = new TYFragment();
        return fragment;
    }

    @Override
    protected String qryType() {
        return "2";
    }
}
