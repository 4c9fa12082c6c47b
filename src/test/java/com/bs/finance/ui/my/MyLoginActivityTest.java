/*
 * Exercises the captcha-then-SMS login. The @Before step starts the welcome screen so that a
 * session id is stored, then opens the login screen and waits until the server has issued a
 * captcha for that session. askForSmsCode then reads that captcha and the SMS code straight from
 * FinanceServer to fill the form. The tests check two outcomes: a right code stores the server's
 * token and the phone and closes the screen, while a malformed phone or a wrong code leaves no
 * token.
 */
package com.bs.finance.ui.my;

import android.app.Activity;
import android.widget.EditText;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.ui.common.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MyLoginActivityTest extends ServerTest {

    /**
     * The login screen, built fresh before each test; the helpers type into it and tap on it.
     */
    private Activity login;

    /** The app's start records the visit, which gives the session that the captcha belongs to. */
    @Before
    public void startWithASession() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Both halves must hold: a stored, non-empty SESSION_ID, and a captcha URL that ends with
        // that id.
        waitFor(() -> CalvovexApi.VERIFICATION_CODE_URL.endsWith(MyApplication.spUtils.getString("SESSION_ID", "-"))
                && !MyApplication.spUtils.getString("SESSION_ID", "").isEmpty());
        login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        // The captcha is fetched after the login screen opens, so this waits until the server
        // holds one for the session before any test reads it.
        waitFor(() -> FinanceServer.captcha(MyApplication.spUtils.getString("SESSION_ID", "")) != null);
    }


    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void askForSmsCode(String phone) {
        type(R.id.et_phone, phone);
        type(R.id.et_code, FinanceServer.captcha(MyApplication.spUtils.getString("SESSION_ID", "")));
        tap(login.findViewById(R.id.get_msg_code));
        // Returns only once the server has generated an SMS code for the phone, so the caller can
        // read it straight away.
        waitFor(() -> FinanceServer.smsCode(phone) != null);
    }

    @Test
    public void captchaAndSmsCodeLogTheUserInAndTheTokenIsStored() {
        askForSmsCode("13900000002");
        type(R.id.et_msg_code, FinanceServer.smsCode("13900000002"));
        tap(login.findViewById(R.id.login));
        // An empty TOKEN means the user is not logged in yet; the wait ends once the login
        // response has been stored.
        waitFor(() -> !MyApplication.spUtils.getString("TOKEN", "").isEmpty());

        String token = MyApplication.spUtils.getString("TOKEN", "");
        Map<String, Object> user = null;
        // If several rows match, the last one with this PHONE_NUM wins; if none matches, user
        // stays null and the next assert fails.
        for (Map<String, Object> u : FinanceServer.table("users")) {
            if ("13900000002".equals(u.get("PHONE_NUM"))) {
                user = u;
            }
        }
        assertNotNull(user);
        assertEquals(token, user.get("TOKEN"));
        assertEquals("13900000002", MyApplication.spUtils.getString("phone", ""));
        waitFor(() -> login.isFinishing());
    }

    @Test
    public void aWrongSmsCodeOrPhoneLeavesTheUserLoggedOut() {
        // Five digits fail the phone format check on the screen, so no code is requested.
        type(R.id.et_phone, "12345");
        tap(login.findViewById(R.id.get_msg_code));
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());

        askForSmsCode("13900000003");
        // Picks a code that always differs from the real one: 000000, unless that is the real
        // code, in which case 111111.
        String wrong = FinanceServer.smsCode("13900000003").equals("000000") ? "111111" : "000000";
        type(R.id.et_msg_code, wrong);
        // The request count lets the wait below end only after the login request has reached the
        // server and a toast other than 获取成功 has shown.
        int before = FinanceServer.requests().size();
        tap(login.findViewById(R.id.login));
        waitFor(() -> FinanceServer.requests().size() > before && ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals("获取成功"));
        assertEquals("", MyApplication.spUtils.getString("TOKEN", ""));
        assertTrue(!login.isFinishing());
    }
}
