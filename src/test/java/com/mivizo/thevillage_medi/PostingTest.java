package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservices.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(true);

    /**
     * Opens and closes its own DatabaseAdapter on every call, so it can be polled repeatedly from
     * waitUntil conditions without holding a connection between steps.
     */
    private static int storedPosts() {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.openForRead();
        int count = db.GetTableCount("tbl_StoredPosts");
        db.close();
        return count;
    }

    @Test
    public void postsMadeOfflineAreStoredCountedAtHomeAndUploadedFromSettings() throws Exception {
        TestSupport.setOnline(false);
        ExpressActivity survey = ScreensTest.open(ExpressActivity.class, "en");
        // Child 1 of each group is checked, yet the server later receives Q1 as "2", so the posted
        // value is not the raw child index.
        for (int group : new int[]{R.id.rg1_UpDown, R.id.rg2_UpDown, R.id.rg3_UpDown}) {
            ((RadioButton) ((RadioGroup) survey.findViewById(group)).getChildAt(1)).setChecked(true);
        }
        survey.findViewById(R.id.btn_Send).performClick();
        // The latest dialog after the survey's send is the comment dialog, and its own btn_Send is
        // what makes the post.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Send).performClick();
        // With the connection off, the answers must land as one stored row instead of a request.
        TestSupport.waitUntil(() -> storedPosts() == 1);

        ContactsActivity vip = ScreensTest.open(ContactsActivity.class, "en");
        ((EditText) vip.findViewById(R.id.edt_contacts_PhoneNo)).setText("555 0177");
        vip.findViewById(R.id.btn_Send).performClick();
        TestSupport.waitUntil(() -> storedPosts() == 2);

        // Adding the first menu item to the basket and confirming with OK is the third kind of
        // post; it reaches the server later as Item_ID "101".
        MenuActivity menu = MenuTest.openMenu("en");
        ((android.support.v7.widget.RecyclerView) menu.findViewById(R.id.items_gridview))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_AddToBasket).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
        TestSupport.waitUntil(() -> storedPosts() == 3);

        // A home screen built after all three stores must show the count in brackets, "(3)".
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("(3)", ((TextView) home.findViewById(R.id.tv_StoredPostsCount)).getText().toString());

        // The app sees itself online, but the server is stopped, so this upload reaches its finish
        // toast while every request fails and all three rows stay.
        TestSupport.setOnline(true);
        demo.server.stop();
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        settings.findViewById(R.id.pref_upload_stored_posts).performClick();
        TestSupport.waitUntil(() -> "Finish Uploading Stored Posts".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, storedPosts());

        // The rule's server field is reassigned to the new instance so the received() checks below
        // read the live one.
        demo.server = StandInServer.start();
        // Without the reset, the finish toast from the failed upload would satisfy the next wait
        // at once.
        ShadowToast.reset();
        settings.findViewById(R.id.pref_upload_stored_posts).performClick();
        TestSupport.waitUntil(() -> "Finish Uploading Stored Posts".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, storedPosts());
        assertEquals("2", demo.server.received("RegAnswers").get(0).get("Q1"));
        assertEquals("555 0177", demo.server.received("RegGuest").get(0).get("Col_Mobile"));
        assertEquals("101", demo.server.received("RegFavorite").get(0).get("Item_ID"));

        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the home screen's posted work run before the count's
        // visibility is read; with nothing stored the count is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_StoredPostsCount).getVisibility());
    }
}
