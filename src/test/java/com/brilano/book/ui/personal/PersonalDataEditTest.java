/*
 * Opens the profile editor for a logged-in user and checks the fields it fills from the server's
 * profile. It then edits the nickname, saves, and opens a fresh editor to read the nickname back
 * from the server.
 */
package com.brilano.book.ui.personal;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.widget.EditText;
import android.widget.TextView;

import com.brilano.book.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.belreria.auth.SocialServerRule;

/** The profile editor shows the server's profile and saves a changed nickname to it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataEditTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /**
     * Builds the editor and returns once the name field is non-empty, which shows the server's
     * profile has arrived. Called again after the save, it reads back the stored nickname.
     */
    private static NewPersonalDataEditActivity open() throws InterruptedException {
        NewPersonalDataEditActivity edit = Robolectric.buildActivity(NewPersonalDataEditActivity.class).setup().get();
        waitUntil(() -> ((EditText) edit.findViewById(R.id.et_name)).getText().length() > 0);
        return edit;
    }

    @Test
    public void profileLoadsAndANewNicknameIsSaved() throws Exception {
        SocialServerRule.login("13800000001");
        NewPersonalDataEditActivity edit = open();
        assertEquals("书友小林", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals("男", ((TextView) edit.findViewById(R.id.tv_gender)).getText().toString());
        assertEquals("80%", ((TextView) edit.findViewById(R.id.tv_complete_pct)).getText().toString());

        ((EditText) edit.findViewById(R.id.et_name)).setText("新昵称");
        // ll_right saves the profile. Waiting on isFinishing puts the second open after the editor
        // has finished, so the nickname it reads comes back from the server.
        edit.findViewById(R.id.ll_right).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("新昵称", ((EditText) open().findViewById(R.id.et_name)).getText().toString());
    }
}
