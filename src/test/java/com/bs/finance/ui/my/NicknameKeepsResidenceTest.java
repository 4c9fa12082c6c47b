/*
 * Checks that saving only a new nickname leaves the rest of the profile as stored. SEX is removed
 * from the user row before the screen loads. After the nickname round trip, the residence and work
 * fields must keep their stored values and SEX must still be absent, which fails if the save
 * writes empty or default values for fields the user never touched.
 */
package com.bs.finance.ui.my;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen shows every row of the profile. */
@Config(qualifiers = "w360dp-h2000dp")
public class NicknameKeepsResidenceTest extends ServerTest {

    @Test
    public void aNewNicknameLeavesTheResidenceChosenEarlierAndAnUnsetSexUnset() {
        Map<String, Object> user = logIn();
        // Removing SEX leaves it unset, and it must stay unset after the save.
        user.remove("SEX");
        Activity data = Robolectric.buildActivity(MyPersonalDataActivity.class).setup().get();
        TextView nick = (TextView) data.findViewById(R.id.tv_nickname);
        waitFor(() -> user.get("OTHER_NAME").equals(nick.getText().toString()));

        tap(data.findViewById(R.id.tv_nickname_ll));
        ShadowActivity.IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(MyModifyNicknameActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("小明同学");
        tap(edit.findViewById(R.id.rlyaout_submit));
        shadowOf(data).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Only after this wait has the update reached the row, so the asserts below see the saved
        // state.
        waitFor(() -> "小明同学".equals(user.get("OTHER_NAME")));

        assertEquals("浙江省", user.get("PROVINCE"));
        assertEquals("杭州市", user.get("CITY"));
        assertEquals("西湖区", user.get("COUNTY"));
        assertEquals("文三路1号", user.get("ADDRESS"));
        assertEquals("教师", user.get("WORK"));
        // An unset sex must not come back as any value, not even an empty one.
        assertNull(user.get("SEX"));
    }
}
