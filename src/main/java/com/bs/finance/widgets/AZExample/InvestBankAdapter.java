package com.bs.finance.widgets.AZExample;

import android.content.Context;

import com.bs.finance.adapter.bank.BankListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Sectioned bank picker for investments: type 0 rows are banks (logo, name, description), type 1
 * rows are the pinned letter titles. map_IsHead holds each letter's title position; the screen
 * fills it. The rows are BankListAdapter's (a letter head char is never its hot section "热").
 */
public class InvestBankAdapter extends BankListAdapter {

    public InvestBankAdapter(Context context, List<InvestBankBean> list, HashMap<String, Integer> map_IsHead) {
        super(context, list, map_IsHead);
    }
}
