package com.bs.finance.adapter.mine;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Product search results for the investment form: the bank logo (LOGO_URL), the product name
 * (PRD_NAME) and its bank (ORG_NAME) per row, in SearchBankAdapter's rows.
 */
public class SearchNameAdapter extends SearchBankAdapter {

    public SearchNameAdapter(Context context, List<Map<String, String>> list) {
        super(context, list);
        nameKey = "PRD_NAME";
        contentKey = "ORG_NAME";
    }
}
