package com.bs.finance.ui.bsy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.fragment.bsy.CzFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BsyActivityTest extends ServerTest {

    private static String income(View page, int row) {
        ListView lv = (ListView) page.findViewById(R.id.lv);
        ListAdapter rows = lv.getAdapter();
        View v = rows.getView(lv.getHeaderViewsCount() + row, null, lv);
        return ((TextView) v.findViewById(R.id.money_tv)).getText().toString();
    }

    @Test
    public void theFundComparisonShowsWhatTheAmountEarnsAtTheServersRatesOverTheChosenPeriod() {
        BsyActivity bsy = Robolectric.buildActivity(BsyActivity.class,
                new Intent().putExtra("PRD_TYPE_ID", "3").putExtra("ID", "")).setup().get();
        View page = null;
        for (Fragment f : bsy.getSupportFragmentManager().getFragments()) {
            if (f instanceof CzFragment) {
                page = f.getView();
            }
        }
        View cz = page;
        waitFor(() -> ((ListView) cz.findViewById(R.id.lv)).getAdapter().getCount() > 2);
        // ¥10,000.00 for 90 days: 2.6530% a year gives 65.42, 0.35% gives 8.63
        assertEquals("¥65.42", income(cz, 0));
        assertEquals("¥8.63", income(cz, 1));

        tap(cz.findViewById(R.id.year_rl));
        waitFor(() -> ((ListView) cz.findViewById(R.id.lv)).getAdapter().getCount() > 2 && "¥265.30".equals(income(cz, 0)));
    }
}
