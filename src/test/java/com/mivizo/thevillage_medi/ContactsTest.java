package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(true);

    private static void fill(ContactsActivity vip, String name, String phone, String email) {
        ((EditText) vip.findViewById(R.id.edt_contacts_FullName)).setText(name);
        ((EditText) vip.findViewById(R.id.edt_contacts_PhoneNo)).setText(phone);
        ((EditText) vip.findViewById(R.id.edt_contacts_Email_Address)).setText(email);
    }

    @Test
    public void sendWithAPhonePostsWhatWasTypedBeforeLeavingAndComingBackThanksAndCloses() throws Exception {
        ActivityController<ContactsActivity> controller = ScreensTest.start(ContactsActivity.class, "en");
        ContactsActivity vip = controller.get();
        assertEquals("Join our VIP guests", ((TextView) vip.findViewById(R.id.tv_CustomerSatisfactionSurvey)).getText().toString());
        fill(vip, "سامي نور", " 555 0188 ", "sami@example.com");
        // Cycling the activity through stop and restart checks that the typed fields survive a
        // trip away from the screen before Send reads them.
        controller.pause().stop().restart().start().resume();
        vip.findViewById(R.id.btn_Send).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Welcome to the VIP list!", ((TextView) thanks.findViewById(R.id.Dialog_Line_en)).getText().toString());

        TestSupport.waitUntil(() -> demo.server.received("RegGuest").size() == 1);
        Map<String, String> guest = demo.server.received("RegGuest").get(0);
        assertEquals("سامي نور", guest.get("Col_Name"));
        // The phone was typed with a space on each side and arrives trimmed.
        assertEquals("555 0188", guest.get("Col_Mobile"));
        assertEquals("sami@example.com", guest.get("Col_Email"));
        assertEquals("en", guest.get("Col_Lang"));
        // 7.6 seconds of simulated time are enough for the thanks dialog to close and the form to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        assertFalse(thanks.isShowing());
        assertTrue(vip.isFinishing());
    }

    @Test
    public void sendWithoutAPhoneShowsNotComplete() {
        ContactsActivity vip = ScreensTest.open(ContactsActivity.class, "en");
        // A phone made only of spaces counts as missing, even though the name is filled.
        fill(vip, "Sami", "  ", "");
        vip.findViewById(R.id.btn_Send).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ly_Contacts_Not_Complete_Dialog) != null);
        assertFalse(vip.isFinishing());
        // An incomplete form must not reach the server at all.
        assertTrue(demo.server.received("RegGuest").isEmpty());
    }

    @Test
    public void flipShowsTheArabicTitle() {
        ContactsActivity vip = ScreensTest.open(ContactsActivity.class, "en");
        vip.findViewById(R.id.btn_LanguageFlipper).performClick();
        assertEquals("انضم إلى ضيوفنا المميزين", ((TextView) vip.findViewById(R.id.tv_CustomerSatisfactionSurvey)).getText().toString());
        // After the flip, the flipper button offers the other language.
        assertEquals("English", ((TextView) vip.findViewById(R.id.btn_LanguageFlipper)).getText().toString());
        vip.findViewById(R.id.btn_GoBack).performClick();
        assertTrue(vip.isFinishing());
    }
}
