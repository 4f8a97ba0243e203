/*
 * Tests for SetPreferenceActivity. The summary helper reads values through the activity's pf
 * field, and preference rows are clicked through their view ids. Most tests first download the
 * demo profile so versions, image counts and files exist. Downloads and uploads run asynchronously
 * and end with a toast, so each click is followed by waitUntil on that toast text, and
 * ShadowToast.reset is needed before a repeat so the old toast does not end the wait early. The
 * image tests set Images_LastUpdated directly to choose which images count as updated.
 */
package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(false);

    /**
     * Reads the summary through pf; an absent key or a null summary makes this throw, which fails
     * the test at that point.
     */
    private static String summary(SetPreferenceActivity settings, String key) {
        return settings.pf.findPreference(key).getSummary().toString();
    }

    @Test
    public void showsVersionAndImagesCountAndHidesTheProfileCategory() throws Exception {
        // The download must come before the activity is built, because the summaries are filled
        // when the screen is set up.
        TestSupport.downloadDemo();
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        assertEquals("Application Version is: 5.0.2", summary(settings, "App_Version"));
        assertEquals("Images Count In The Library is: 23", summary(settings, "Images_Count"));
        // The hidden profile category must be removed from the fragment entirely, not just left
        // empty.
        assertNull(settings.pf.findPreference("Hidden_Preferences"));
    }

    @Test
    public void downloadAssetsToastsTheServersDescOrNoConnectivity() throws Exception {
        // commit writes synchronously, so the activity built next already sees this profile id and
        // pass.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("Profile_ID", "village-demo").putString("Profile_PA", "olive-tree-42").commit();
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        settings.findViewById(R.id.pref_download_assets).performClick();
        // The toast names the downloaded profile id.
        TestSupport.waitUntil(() -> "Profile village-demo downloaded".equals(ShadowToast.getTextOfLatestToast()));

        // The same click with no connection stops at the connectivity check with its own toast.
        TestSupport.setOnline(false);
        settings.findViewById(R.id.pref_download_assets).performClick();
        TestSupport.waitUntil(() -> "No Connectivity !".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updatedImagesFetchesOnlyNewerOnesAndAllImagesStartsOver() throws Exception {
        TestSupport.downloadDemo();
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        File files = settings.getFilesDir();
        for (String name : new String[]{"logo.png", "item_501.jpg", "promo_2.jpg"}) {
            // Each delete must succeed, which proves the demo download wrote these three files.
            assertTrue(new File(files, name).delete());
        }
        // Only images the server lists as newer than this time are fetched; with it, item_501 and
        // promo_2 come back and logo.png does not.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("Images_LastUpdated", "2026-06-01 00:00:00").commit();
        settings.findViewById(R.id.pref_download_updated_images).performClick();
        TestSupport.waitUntil(() -> "Finish Downloading Updated Images".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(files, "item_501.jpg").exists());
        assertTrue(new File(files, "promo_2.jpg").exists());
        assertFalse(new File(files, "logo.png").exists());
        // 23 downloaded minus the still-missing logo.png gives 22.
        assertEquals("Images Count In The Library is: 22", summary(settings, "Images_Count"));

        ShadowToast.reset();
        // A stray file that the server does not list.
        assertTrue(new File(files, "old_menu.png").createNewFile());
        settings.findViewById(R.id.pref_download_images).performClick();
        TestSupport.waitUntil(() -> "Finish Downloading Updated Images".equals(ShadowToast.getTextOfLatestToast()));
        // The full download starts over: it removes files outside the server's list and fetches
        // all of them again, giving 23.
        assertFalse(new File(files, "old_menu.png").exists());
        assertTrue(new File(files, "logo.png").exists());
        assertEquals("Images Count In The Library is: 23", summary(settings, "Images_Count"));
    }

    @Test
    public void anImageTheServerFailsIsDroppedAndListedAgainNextTime() throws Exception {
        TestSupport.downloadDemo();
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        File promo = new File(settings.getFilesDir(), "promo_2.jpg");
        // Moving the served file out of the stubs folder makes the server fail that one image.
        File served = new File("stubs/data/images/promo_2.jpg");
        File aside = new File("target/promo_2.jpg");
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("Images_LastUpdated", "2026-06-01 00:00:00").commit();
        assertTrue(served.renameTo(aside));
        try {
            settings.findViewById(R.id.pref_download_updated_images).performClick();
            TestSupport.waitUntil(() -> "Finish Downloading Updated Images".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            assertTrue(aside.renameTo(served));
        }
        // The failed image must not be left behind, not even as a partial file.
        assertFalse(promo.exists());
        // The last-updated time is not advanced after a failure, so the next run lists the same
        // images again.
        assertEquals("2026-06-01 00:00:00", PreferenceManager.getDefaultSharedPreferences(settings).getString("Images_LastUpdated", ""));

        ShadowToast.reset();
        settings.findViewById(R.id.pref_download_updated_images).performClick();
        TestSupport.waitUntil(() -> "Finish Downloading Updated Images".equals(ShadowToast.getTextOfLatestToast()));
        // With the file back in place, the second run fetches the dropped image with real content.
        assertTrue(promo.length() > 0);
    }

    @Test
    public void clearBasketEmptiesTheFavourites() throws Exception {
        TestSupport.downloadDemo();
        DatabaseAdapter db = new DatabaseAdapter(org.robolectric.RuntimeEnvironment.getApplication());
        db.open();
        // One favourite row, so clearing has something to remove.
        db.dbCreateFavoriteRecord(1, 2);
        db.close();
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        settings.findViewById(R.id.pref_clear_fav).performClick();
        // The toast is checked without waiting, so clearing runs on the click itself.
        assertEquals("Basket is empty now!", ShadowToast.getTextOfLatestToast());
        db.openForRead();
        // The table count proves the rows are gone, not just that the toast was shown.
        assertEquals(0, db.GetTableCount("tbl_Favorite"));
        db.close();
    }

    @Test
    public void changedMasterPasswordIsTheOneTheHomeDialogWants() {
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        ((EditTextPreference) settings.pf.findPreference("Master_Password")).setText("4321");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two back presses on the home screen bring up the password dialog.
        home.onBackPressed();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.PassDialog_Msg), shadowOf(dialog).getMessage().toString());
        // The helper gets 1111 and 4321, the value just set; the home dialog must open settings
        // only for the changed password.
        TestSupport.assertOnlyPasswordOpensSettings(home, "1111", "4321");
    }
}
