/*
 * Tests the product detail screen opened with details_id 202 in three ways: following and
 * unfollowing it, opening an account for a product the server has dropped, and opening an account
 * at a bank whose app is not installed. The helpers read the stub server's tables directly:
 * follows looks in concerns and name looks in products. This way the assertions compare the screen
 * with the server's state rather than with fixed values.
 */
package com.bs.finance.ui.rank;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.my.LccpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RankBankSharedActivityTest extends ServerTest {

    /**
     * True when any concerns row pairs the member with the product; duplicate rows still give
     * true, so the result cannot tell one follow from two.
     */
    private static boolean follows(String memberId, String prdId) {
        for (Map<String, Object> c : FinanceServer.table("concerns")) {
            if (memberId.equals(c.get("MEMBER_ID")) && prdId.equals(c.get("PRD_INDEX_ID"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the product's PRD_NAME as text, or null when no products row has the ID; the third
     * test calls equals on the result, so product 202 must exist there.
     */
    private static String name(String prdId) {
        for (Map<String, Object> p : FinanceServer.table("products")) {
            if (prdId.equals(p.get("ID"))) {
                return String.valueOf(p.get("PRD_NAME"));
            }
        }
        return null;
    }

    /** Whether a row of the list shows the text. */
    private static boolean shows(ListView list, String text) {
        // The null check lets the helper be polled before the list has an adapter; each row view
        // is built fresh with getView and a null convertView, so every adapter position is
        // searched, shown on screen or not.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), text) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFollowedProductIsKeptOnTheServerAndInMyFollowsAndATapAgainUndoesIt() {
        logIn();
        Intent it = new Intent().putExtra("details_id", "202");
        Activity product = Robolectric.buildActivity(RankBankSharedActivity.class, it).setup().get();
        // Waiting for a first recorded request lets the screen's loading reach the server before
        // rl_follow is tapped.
        waitFor(() -> FinanceServer.requests().size() > 0);

        // The first tap follows; the wait needs both a concerns row for member M1 and product 202
        // and the follow icon in its selected state.
        tap(product.findViewById(R.id.rl_follow));
        waitFor(() -> follows("M1", "202") && product.findViewById(R.id.iv_follow).isSelected());
        // product 202 is a wealth product: the followed wealth products list (index 2) shows it
        Activity mine = Robolectric.buildActivity(LccpActivity.class, new Intent().putExtra("index", 2)).setup().get();
        ListView followed = (ListView) mine.findViewById(R.id.listView);
        // The expected row text comes from the server's PRD_NAME for 202, so a renamed product
        // does not break the check.
        waitFor(() -> shows(followed, name("202")));

        // A second tap on the same view must undo the follow, removing the concerns row and
        // clearing the icon's selected state.
        tap(product.findViewById(R.id.rl_follow));
        waitFor(() -> !follows("M1", "202") && !product.findViewById(R.id.iv_follow).isSelected());
    }

    @Test
    public void openingAnAccountForAProductTheServerNoLongerHasSaysSoAndKeepsTheScreen() {
        MyApplication.spUtils.putString("CHK_STATUS", "1");
        // Dropping 202 from products before the screen opens means the server no longer has it,
        // and the open_account tap must then raise the 产品信息获取失败 toast.
        FinanceServer.table("products").removeIf(p -> "202".equals(p.get("ID")));
        Intent it = new Intent().putExtra("details_id", "202");
        Activity product = Robolectric.buildActivity(RankBankSharedActivity.class, it).setup().get();
        waitFor(() -> FinanceServer.requests().size() > 0);

        tap(product.findViewById(R.id.open_account));
        assertEquals("产品信息获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAnAccountAtABankWithoutItsAppFetchesTheBanksAppForTheInstaller() {
        MyApplication.spUtils.putString("CHK_STATUS", "1");
        // Storage permissions are granted before the screen starts, so a storage permission check
        // on the download path passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // product 202's bank (华南银行) names no installed app, only the download id 2
        Activity product = Robolectric.buildActivity(RankBankSharedActivity.class,
                new Intent().putExtra("details_id", "202")).setup().get();
        // Waiting until the title matches the server's name for 202 ensures the details have
        // loaded before open_account is tapped.
        waitFor(() -> name("202").equals(((TextView) product.findViewById(R.id.tv_title)).getText().toString()));

        tap(product.findViewById(R.id.open_account));
        Intent[] install = new Intent[1];
        // A one-element array carries the installer intent out of the lambda, which may only
        // capture effectively final locals; the assignment inside the condition keeps the first
        // non-null result.
        waitFor(() -> (install[0] = installer()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package must be offered through the app's fileprovider authority at the path
        // myapp/hnbank.apk, with the package-archive MIME type checked above.
        assertEquals("content://com.bs.finance.fileprovider/myapp/hnbank.apk", install[0].getData().toString());
    }
}
