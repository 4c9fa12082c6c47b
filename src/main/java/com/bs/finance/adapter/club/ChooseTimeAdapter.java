package com.bs.finance.adapter.club;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Time slot rows of the club choose popup: each row shows START_TIME-END_TIME and the slot's
 * NOW_PRICE, and the row set with setSeclection is highlighted, as in ChooseDateAdapter.
 */
public class ChooseTimeAdapter extends ChooseDateAdapter {

    public ChooseTimeAdapter(Context context, List<Map<String, String>> list) {
        super(context, list);
    }

    @Override
    protected String rowText(Map<String, String> map) {
        return map.get("START_TIME") + "-" + map.get("END_TIME") + "    ¥" + map.get("NOW_PRICE");
    }
}
