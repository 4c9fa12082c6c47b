/*
 * Checks that edits on the personal data screen reach the server's user row and show on screen.
 * The nickname comes back through the edit screen's result, the sex through a popup, the residence
 * through a chain of place-picking dialogs, and the head picture through a camera capture. Each
 * test logs in, builds the screen, taps the row that opens the editor, hands the editor's result
 * back with receiveResult, then waits on the user map that logIn returned. The helpers list and
 * tapRow find the list inside a dialog and tap a shown row by its text.
 */
package com.bs.finance.ui.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyPersonalDataActivityTest extends ServerTest {

    @Test
    public void aNewNicknameIsSavedOnTheServerAndShown() {
        Map<String, Object> user = logIn();
        Activity data = Robolectric.buildActivity(MyPersonalDataActivity.class).setup().get();
        TextView nick = (TextView) data.findViewById(R.id.tv_nickname);
        // The profile arrives asynchronously, so the nickname is compared with the server's
        // OTHER_NAME only once it has loaded.
        waitFor(() -> user.get("OTHER_NAME").equals(nick.getText().toString()));

        tap(data.findViewById(R.id.tv_nickname_ll));
        ShadowActivity.IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(MyModifyNicknameActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("  理财达人 ");
        // The padded input checks trimming: both the server and the screen must end up with 理财达人
        // and no spaces.
        tap(edit.findViewById(R.id.rlyaout_submit));
        ShadowActivity result = shadowOf(edit);
        // The edit screen reports success with result code 8 rather than RESULT_OK, and the data
        // screen must accept that code.
        assertEquals(8, result.getResultCode());

        // The two activities are built separately, so the edit screen's code and intent are passed
        // to the data screen by hand.
        shadowOf(data).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());
        waitFor(() -> "理财达人".equals(user.get("OTHER_NAME")));
        waitFor(() -> "理财达人".equals(nick.getText().toString()));
    }

    @Test
    public void theSexPickedInThePopupIsSavedOnTheServer() {
        Map<String, Object> user = logIn();
        Activity data = Robolectric.buildActivity(MyPersonalDataActivity.class).setup().get();
        TextView sex = (TextView) data.findViewById(R.id.sex_tv);
        // The test relies on the logged-in user's profile showing 男 at first.
        waitFor(() -> "男".equals(sex.getText().toString()));

        tap(data.findViewById(R.id.sex_tv_ll));
        // The choices live in a PopupWindow, so they are found through the application's latest
        // popup rather than the activity.
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(withText(choices, "女"));
        // Picking 女 is stored on the server as SEX "2".
        waitFor(() -> "2".equals(user.get("SEX")));
        waitFor(() -> "女".equals(sex.getText().toString()));
    }

    @Test
    public void aPlacePickedLevelByLevelWithTheStreetAddressBecomesTheResidence() {
        Map<String, Object> user = logIn();
        Activity data = Robolectric.buildActivity(MyPersonalDataActivity.class).setup().get();
        // Waits for the profile request so the residence row has data before it is tapped.
        waitFor(() -> FinanceServer.requests().toString().contains("GET_PSON_INFO"));

        tap(data.findViewById(R.id.jzd_ll));
        ShadowActivity.IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
        Activity residence = Robolectric.buildActivity(MyResidenceActivity.class, asked.intent).setup().get();
        tap(residence.findViewById(R.id.rl_area));
        // Each tap moves one level down, from province to street, so the list is looked up again
        // in the latest dialog on every round.
        for (String place : new String[]{"白原省", "安平市", "中和区", "文昌街道"}) {
            ListView places = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            tapRow(places, place);
        }
        ((EditText) residence.findViewById(R.id.et_xxdz)).setText("文昌路8号");
        tap(residence.findViewById(R.id.tv_submit));
        shadowOf(data).receiveResult(asked.intent, shadowOf(residence).getResultCode(), shadowOf(residence).getResultIntent());
        // Waiting on PROVINCE lets the save reach the server before the other fields are read.
        waitFor(() -> "白原省".equals(user.get("PROVINCE")));
        // the screen keeps a leading space on each level after the province, for joining them
        assertEquals(" 安平市", user.get("CITY"));
        assertEquals(" 中和区", user.get("COUNTY"));
        assertEquals("文昌路8号", user.get("ADDRESS"));
    }

    /** Taps the shown row of the list that reads the text, as a person would. */
    private static void tapRow(ListView list, String text) {
        // Idling the main looper first lets the dialog lay out its rows; before that,
        // getChildCount can be zero.
        shadowOf(Looper.getMainLooper()).idle();
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                // Child index i becomes an adapter position by adding the first visible position;
                // for example, first visible 3 and child 2 give position 5.
                tapRow(list, list.getFirstVisiblePosition() + i);
                return;
            }
        }
        // Failing here names the missing row instead of tapping a wrong one.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search that returns the first ListView met, v itself included, or null if there
     * is none.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aNewPhotoFromTheCameraBecomesTheHeadPictureOnTheServer() throws Exception {
        Map<String, Object> user = logIn();
        // The camera and storage permissions are granted before the screen is built, so the
        // capture path can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity data = Robolectric.buildActivity(MyPersonalDataActivity.class).setup().get();
        waitFor(() -> FinanceServer.requests().toString().contains("GET_PSON_INFO"));

        tap(data.findViewById(R.id.iv_head_ll));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄新照片"));
        ShadowActivity.IntentForResult camera = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its picture where it was asked to
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A few bytes are written to the path the intent named, so that a file exists there when
        // the screen reads it.
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            f.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // RESULT_OK with an empty Intent matches a camera that wrote to EXTRA_OUTPUT and returned
        // no data.
        shadowOf(data).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // A stored head picture URL starting with img/head/M1- shows that this upload was saved
        // for the member.
        waitFor(() -> String.valueOf(user.get("HEAD_ING_URL")).startsWith("img/head/M1-"));
    }
}
