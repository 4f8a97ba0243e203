package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(false);

    private static void enter(MainActivity home, String id, String password) {
        Dialog dialog = home.firstRunDialog;
        ((EditText) dialog.findViewById(R.id.edt_Profile_ID)).setText(id);
        ((EditText) dialog.findViewById(R.id.edt_Profile_PA)).setText(password);
        dialog.findViewById(R.id.btn_OK).performClick();
    }

    @Test
    public void demoProfileDownloadsEverythingAndTheHomeShowsIt() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        enter(home, "village-demo", "olive-tree-42");
        // The isFirstRun preference turning False marks the end of the download. It reads as the
        // default True until then.
        TestSupport.waitUntil(() -> "False".equals(PreferenceManager.getDefaultSharedPreferences(home).getString("isFirstRun", "True")));

        DatabaseAdapter db = new DatabaseAdapter(home);
        db.openForRead();
        assertEquals("The Village", db.GetSettingValue("Client_Name"));
        assertEquals("#556B2F", db.GetColorValue("Home_OurMenu_Background_Color"));
        assertEquals(2, db.GetTableCount("tbl_Kinds"));
        assertEquals(5, db.GetTableCount("tbl_Cats"));
        assertEquals(7, db.GetTableCount("tbl_Items"));
        assertEquals(2, db.GetTableCount("tbl_Promotions"));
        assertEquals("About The Village", db.GetSettingValue("AboutUs_Title_en"));
        assertEquals("كيف كانت الخدمة؟", db.GetSettingValue("Q2_ar"));
        db.close();
        // 23 is the number of entries the demo download leaves in the app's files directory.
        assertEquals(23, new File(home.getFilesDir(), "").list().length);
        assertTrue(new File(home.getFilesDir(), "AboutUs_1025.jpg").length() > 0);

        assertEquals(View.VISIBLE, home.findViewById(R.id.ButtonsBar_Landscape).getVisibility());
        // 0xFF556B2F is the stored #556B2F with full alpha, as ColorDrawable reports it.
        assertEquals(0xFF556B2F, ((ColorDrawable) home.findViewById(R.id.btn_OurMenu_Landscape).getBackground()).getColor());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_ClientLogo).getVisibility());
    }

    @Test
    public void noConnectionOrAWrongPasswordShowsTheReasonAndTheDialogAgain() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog first = home.firstRunDialog;
        TestSupport.setOnline(false);
        enter(home, "village-demo", "olive-tree-42");
        // Waits until MainActivity holds a dialog again. assertNotSame then shows it is a new one,
        // not the first.
        TestSupport.waitUntil(() -> home.firstRunDialog != null);
        assertEquals("No Connectivity !", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, home.firstRunDialog);
        assertTrue(home.firstRunDialog.isShowing());

        TestSupport.setOnline(true);
        // Back online, a wrong password is refused by the service, and its message naming the
        // profile is shown.
        enter(home, "village-demo", "wrong");
        TestSupport.waitUntil(() -> home.firstRunDialog != null);
        assertEquals("Wrong password for the profile village-demo", ShadowToast.getTextOfLatestToast());
        assertTrue(home.firstRunDialog.isShowing());
    }

    @Test
    public void cancelClosesTheDialogUntilTheNextStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().firstRunDialog.findViewById(R.id.btn_Cancel).performClick();
        // Cancel clears the field rather than only hiding the dialog.
        assertNull(controller.get().firstRunDialog);
        controller.pause().stop().destroy();
        // isFirstRun was never set to False, so the next start shows the dialog again.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().firstRunDialog.isShowing());
    }
}
