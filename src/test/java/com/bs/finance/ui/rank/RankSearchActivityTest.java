/*
 * Tests institution search, where typing a key into et_content and tapping rl_search fills the
 * results list. The first test checks that 东方 finds exactly 东方银行, and that clicking it opens
 * RankBankDetailActivity with its ID as org_id. The second test searches with no hits, which shows
 * nodata_layout, then searches with hits, which must show mLayout again and hide the no-data view.
 */
package com.bs.finance.ui.rank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RankSearchActivityTest extends ServerTest {

    @Test
    public void anInstitutionFoundByNameOpensItsPage() {
        Activity search = Robolectric.buildActivity(RankSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_content)).setText("东方");
        tap(search.findViewById(R.id.rl_search));
        ListView found = (ListView) search.findViewById(R.id.listView);
        waitFor(() -> found.getAdapter().getCount() == 1);
        // The row is captured before the click so the started intent's extra can be compared with
        // this same row's ID.
        Map<?, ?> bank = (Map<?, ?>) found.getAdapter().getItem(0);
        assertEquals("东方银行", bank.get("ORG_NAME"));

        shadowOf(found).performItemClick(0);
        Intent it = shadowOf(search).getNextStartedActivity();
        assertEquals(RankBankDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(bank.get("ID"), it.getStringExtra("org_id"));
    }

    @Test
    public void aSearchThatFindsAgainAfterOneThatFoundNothingShowsItsRowsAlone() {
        Activity search = Robolectric.buildActivity(RankSearchActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.et_content);
        View none = search.findViewById(R.id.nodata_layout);
        key.setText("无此银行");
        tap(search.findViewById(R.id.rl_search));
        // The no-data view appearing marks the empty search as finished before the key changes.
        waitFor(() -> none.getVisibility() == View.VISIBLE);

        key.setText("东方");
        tap(search.findViewById(R.id.rl_search));
        ListView found = (ListView) search.findViewById(R.id.listView);
        waitFor(() -> found.getAdapter().getCount() == 1);
        // Both visibilities are checked, because a search with hits after one without must switch
        // the no-data view off as well as show the results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.mLayout).getVisibility());
        assertEquals(View.GONE, none.getVisibility());
    }
}
