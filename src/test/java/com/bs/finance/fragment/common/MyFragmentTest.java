/*
 * Logs member M1 in, opens the tab behind rl_3, and waits for the nickname the server sends. It
 * then taps exit and confirms in the popup. The test passes once the server has dropped the user's
 * token, the app's stored token is empty and the login entry is shown.
 */
package com.bs.finance.fragment.common;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class MyFragmentTest extends ServerTest {

    @Test
    public void loggingOutEndsTheSessionOnTheServerAndShowsTheLoginEntry() {
        Map<String, Object> user = logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rl_3));
        TextView nick = (TextView) main.findViewById(R.id.tv_nick);
        waitFor(() -> "小明".equals(nick.getText().toString()));

        tap(main.findViewById(R.id.rl_exit));
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(ask.getContentView().findViewById(R.id.tv_yes));
        // Both sides are awaited: the token key gone from the server's user row, and empty text
        // stored in the app.
        waitFor(() -> !user.containsKey("TOKEN") && MyApplication.spUtils.getString("TOKEN", "x").isEmpty());
        waitFor(() -> main.findViewById(R.id.tv_loginN).getVisibility() == View.VISIBLE);
    }
}
