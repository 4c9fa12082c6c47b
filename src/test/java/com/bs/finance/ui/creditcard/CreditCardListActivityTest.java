package com.bs.finance.ui.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CreditCardListActivityTest extends ServerTest {

    @Test
    public void theServersCardsAreListedAndATapOpensThatCard() {
        List<Map<String, Object>> cards = FinanceServer.table("cards");
        Activity list = Robolectric.buildActivity(CreditCardListActivity.class).setup().get();
        ListView view = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> view.getAdapter().getCount() == cards.size());

        shadowOf(view).performItemClick(0);
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(CreditCardDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(((Map<?, ?>) view.getAdapter().getItem(0)).get("ID"), it.getStringExtra("details_id"));
    }
}
