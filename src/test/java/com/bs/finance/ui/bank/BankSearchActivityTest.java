/*
 * Checks BankSearchActivity's search from the et_name field. An empty query shows a 请输入银行名称 toast.
 * A query of 长江 lists exactly one bank, 长江银行, and its row opens RankBankDetailActivity with that
 * row's ORG_ID. The search is triggered by calling onEditorAction with IME_ACTION_SEARCH, as the
 * keyboard's search key does.
 */
package com.bs.finance.ui.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.rank.RankBankDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BankSearchActivityTest extends ServerTest {

    /** Taps a row of a list as a person does: one that is shown and has a size. */

    @Test
    public void searchingFindsTheMatchingBanksAndAnEmptyQueryIsRefused() {
        Activity search = Robolectric.buildActivity(BankSearchActivity.class).setup().get();
        EditText query = (EditText) search.findViewById(R.id.et_name);
        // The field is still empty here, so this search must be refused with the toast.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入银行名称", ShadowToast.getTextOfLatestToast());

        query.setText("长江");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.listView);
        // The list fills after the server answers; each item is a map keyed by the server's column
        // names such as ORG_NAME and ORG_ID.
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("长江银行", ((Map<?, ?>) found.getAdapter().getItem(0)).get("ORG_NAME"));

        tapRow(found, 0);
        Intent it = shadowOf(search).getNextStartedActivity();
        assertEquals(RankBankDetailActivity.class.getName(), it.getComponent().getClassName());
        // The org_id extra must equal the ORG_ID of the tapped row, the only one listed.
        assertEquals(((Map<?, ?>) found.getAdapter().getItem(0)).get("ORG_ID"), it.getStringExtra("org_id"));
    }
}
