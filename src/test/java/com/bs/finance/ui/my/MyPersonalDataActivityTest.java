package com.bs.finance.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyPersonalDataActivityTest extends ServerTest {

    @Test
    public void aNewNicknameIsSavedOnTheServerAndShown() {
        Map<String, Object> user = FinanceServer.table("users").get(0);
        user.put("TOKEN", "profile-token");
        MyApplication.spUtils.putString("TOKEN", "profile-token");
        Activity data = Robolectric.buildActivity(MyPersonalDataActivity.class).setup().get();
        TextView nick = (TextView) data.findViewById(R.id.tv_nickname);
        waitFor(() -> user.get("OTHER_NAME").equals(nick.getText().toString()));

        tap(data.findViewById(R.id.tv_nickname_ll));
        ShadowActivity.IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(MyModifyNicknameActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("  理财达人 ");
        tap(edit.findViewById(R.id.rlyaout_submit));
        ShadowActivity result = shadowOf(edit);
        assertEquals(8, result.getResultCode());

        shadowOf(data).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());
        waitFor(() -> "理财达人".equals(user.get("OTHER_NAME")));
        waitFor(() -> "理财达人".equals(nick.getText().toString()));
    }
}
