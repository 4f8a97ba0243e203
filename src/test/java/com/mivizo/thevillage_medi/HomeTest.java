package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsTheHomeScreenAndTheFirstRunDialog() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No profile yet: the orientation setting is missing, so the portrait bar is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ButtonsBar_Portrait).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ButtonsBar_Landscape).getVisibility());
        assertEquals("Our Menu", ((Button) home.findViewById(R.id.btn_OurMenu_Portrait)).getText().toString());
        assertTrue(home.firstRunDialog.isShowing());
    }

    @Test
    public void languageFlipReinflatesInArabicAndBack() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.firstRunDialog.dismiss();
        home.findViewById(R.id.btn_LanguageFlipper).performClick();
        // The flip rebuilds the layout, so every view is found again after idling. A reference
        // taken before the flip would point at the old layout.
        shadowOf(Looper.getMainLooper()).idle();
        Button ourMenu = home.findViewById(R.id.btn_OurMenu_Portrait);
        assertEquals("قائمتنا", ourMenu.getText().toString());
        assertEquals("English", ((Button) home.findViewById(R.id.btn_LanguageFlipper)).getText().toString());
        // Arabic also flips the layout direction to right-to-left, and English restores
        // left-to-right.
        assertEquals(View.LAYOUT_DIRECTION_RTL, ourMenu.getLayoutDirection());

        home.findViewById(R.id.btn_LanguageFlipper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ourMenu = home.findViewById(R.id.btn_OurMenu_Portrait);
        assertEquals("Our Menu", ourMenu.getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, ourMenu.getLayoutDirection());
    }

    @Test
    public void backTwiceAsksForThePasswordAndTheDefaultOpensSettings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        // One back press alone opens nothing; only the second shows the password dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.PassDialog_Msg1111), shadowOf(dialog).getMessage().toString());

        // Both entries go to TestSupport, which checks that only the password opens the settings.
        TestSupport.assertOnlyPasswordOpensSettings(home, "2222", " 1111 ");
    }
}
