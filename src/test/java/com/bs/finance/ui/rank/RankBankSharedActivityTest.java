package com.bs.finance.ui.rank;

import android.app.Activity;
import android.content.Intent;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.FinanceServer;

public class RankBankSharedActivityTest extends ServerTest {

    private static boolean follows(String memberId, String prdId) {
        for (Map<String, Object> c : FinanceServer.table("concerns")) {
            if (memberId.equals(c.get("MEMBER_ID")) && prdId.equals(c.get("PRD_INDEX_ID"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void followingAProductIsKeptOnTheServerAndATapAgainUndoesIt() {
        logIn();
        Intent it = new Intent().putExtra("details_id", "202");
        Activity product = Robolectric.buildActivity(RankBankSharedActivity.class, it).setup().get();
        waitFor(() -> FinanceServer.requests().size() > 0);

        tap(product.findViewById(R.id.rl_follow));
        waitFor(() -> follows("M1", "202") && product.findViewById(R.id.iv_follow).isSelected());
        tap(product.findViewById(R.id.rl_follow));
        waitFor(() -> !follows("M1", "202") && !product.findViewById(R.id.iv_follow).isSelected());
    }
}
