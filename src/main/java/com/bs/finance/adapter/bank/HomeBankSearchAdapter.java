package com.bs.finance.adapter.bank;

import android.content.Context;

import com.bs.finance.adapter.mine.SearchBankAdapter;

import java.util.List;
import java.util.Map;

/**
 * Bank search results from ORG_INFO_LIST: logo (LOGO_URL), name (ORG_NAME) and description
 * (ORG_DES) per row, the rows of SearchBankAdapter.
 */
public class HomeBankSearchAdapter extends SearchBankAdapter {

    public HomeBankSearchAdapter(Context context, List<Map<String, String>> list) {
        super(context, list);
    }
}
