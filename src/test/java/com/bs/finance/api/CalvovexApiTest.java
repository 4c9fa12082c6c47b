/*
 * Sends real requests through CalvovexApi to the stub server and reads back what the server
 * recorded. The tests check the head fields and the param map that go out, and how
 * CalvovexNetCallBack treats each head CODE. They also check the defaults CommonParam.headParam
 * fills in. Result records what reaches the caller, and each test waits on its finished flag
 * before asserting.
 */
package com.bs.finance.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bs.finance.MyApplication;
import com.bs.finance.ServerTest;
import com.bs.finance.utils.JsonUtil;

import org.junit.Test;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CalvovexApiTest extends ServerTest {

    /** Collects what reaches the caller. */
    static class Result implements Callback.CommonCallback<String> {
        String success;
        Throwable error;
        /**
         * Tests wait on this flag rather than on success, because in the session-gone case success
         * is never set.
         */
        boolean finished;

        public void onSuccess(String result) { success = result; }
        public void onError(Throwable ex, boolean isOnCallback) { error = ex; }
        public void onCancelled(CancelledException cex) { }
        public void onFinished() { finished = true; }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastRequest() {
        // The server keeps requests in arrival order and is reset before each test, so the last
        // entry is the call just made.
        List<Map<String, Object>> all = FinanceServer.requests();
        return all.get(all.size() - 1);
    }

    @Test
    public void postsHeadAndParamInParamKeyAndANullArgumentDropsItsKey() {
        MyApplication.spUtils.putString("TOKEN", "t-1");
        MyApplication.spUtils.putString("SESSION_ID", "s-1");
        Result r = new Result();
        // The second argument is null, and the assertions below show that its key, currentPage, is
        // left out of param rather than sent empty.
        CalvovexApi.home_GET_INDEX_NEW("2", null, r);
        waitFor(() -> r.finished);

        Map<String, Object> sent = lastRequest();
        Map<String, Object> head = (Map<String, Object>) sent.get("head");
        Map<String, Object> param = (Map<String, Object>) sent.get("param");
        assertEquals("GET_INDEX_NEW", head.get("TYPE"));
        assertEquals("t-1", head.get("TOKEN"));
        assertEquals("s-1", head.get("SESSION_ID"));
        assertEquals("android", head.get("SYSTEM_TYPE"));
        assertEquals("official", head.get("CHANNEL"));
        assertEquals("2", param.get("NEW_TYPE"));
        assertFalse(param.containsKey("currentPage"));
        // the answer reaches the caller with the server's head
        assertEquals("0", JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(r.success).get("head")).get("CODE"));
    }

    @Test
    public void anExpiredSessionClearsTheTokenAndAsksForLoginWithoutCallingTheCaller() {
        // The server does not know this token, which is how an expired session is produced.
        MyApplication.spUtils.putString("TOKEN", "no-such-token");
        final List<Intent> broadcasts = new ArrayList<>();
        // The receiver is registered before the call so it catches the "login" broadcast that asks
        // the user to log in again.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("login"));
        Result r = new Result();
        CalvovexApi.GET_PSON_INFO(r);
        waitFor(() -> r.finished);

        assertEquals(null, r.success);
        // A default of "x" tells a token set to empty text apart from one that was removed; the
        // test expects empty text.
        assertEquals("", MyApplication.spUtils.getString("TOKEN", "x"));
        assertEquals(1, broadcasts.size());
        assertNotNull(broadcasts.get(0).getStringExtra("errorMsg"));
    }

    @Test
    public void netCallBackPassesOtherCodesOnAndTreatsMinusTwoAndThreeAsSessionGone() {
        // For each code the token is reset, and the callback is fed a hand-built answer with no
        // server involved. -2 and -3 drop the answer and clear the token, while 1 and 0 pass it on
        // and keep the token. CHK_STATUS is stored from the head for all four codes.
        for (String code : new String[]{"-2", "-3", "1", "0"}) {
            MyApplication.spUtils.putString("TOKEN", "kept");
            Result r = new Result();
            new CalvovexNetCallBack(r).onSuccess("{\"head\":{\"CODE\":\"" + code + "\",\"MSG\":\"m\",\"CHK_STATUS\":\"1\"},\"data\":{}}");
            boolean gone = code.equals("-2") || code.equals("-3");
            assertEquals(code, gone, r.success == null);
            assertEquals(code, gone ? "" : "kept", MyApplication.spUtils.getString("TOKEN", ""));
            assertEquals("1", MyApplication.spUtils.getString("CHK_STATUS", ""));
        }
    }

    @Test
    public void headCarriesTheStoredTokenOrEmptyText() {
        // With nothing stored in this test, TOKEN and SESSION_ID come out as empty text rather
        // than null.
        Map<String, Object> head = CommonParam.headParam("X");
        assertEquals("X", head.get("TYPE"));
        assertEquals("", head.get("TOKEN"));
        assertEquals("", head.get("SESSION_ID"));
        assertEquals(MyApplication.appMarketCode, head.get("CHANNEL"));
        assertTrue(head.containsKey("VERSION"));
    }
}
