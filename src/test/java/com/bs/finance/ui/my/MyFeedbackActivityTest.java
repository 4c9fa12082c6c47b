/*
 * Drives the feedback screen after logging in. A blank entry must be refused with a toast, and a
 * real entry must land exactly once in the server's suggestions table and close the screen.
 */
package com.bs.finance.ui.my;

import android.app.Activity;
import android.widget.EditText;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;

public class MyFeedbackActivityTest extends ServerTest {

    @Test
    public void feedbackReachesTheServerButAnEmptyOneIsRefusedFirst() {
        logIn();
        Activity feedback = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        EditText text = (EditText) feedback.findViewById(R.id.et_content);

        // Three spaces count as empty here: the refusal toast is expected even though the text is
        // not zero-length.
        text.setText("   ");
        tap(feedback.findViewById(R.id.tv_submit));
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());

        text.setText("希望增加基金定投提醒");
        tap(feedback.findViewById(R.id.tv_submit));
        // Waiting for the screen to finish gives the submit time to complete before the toast and
        // the table are checked.
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The text is matched inside each row's string form, so exactly one stored suggestion may
        // contain it.
        assertEquals(1, FinanceServer.table("suggestions").stream()
                .filter(s -> String.valueOf(s).contains("希望增加基金定投提醒")).count());
    }
}
