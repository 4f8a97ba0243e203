/*
 * Screen tests for promotions, about us, manage space and the font text views, plus the open and
 * start helpers that other tests use to launch a screen. Both helpers pass the language as the
 * Current_Language extra and idle the main looper after setup, so work the screen posts while
 * starting has run before anything is asserted. The font test writes font settings straight into
 * the database before building each text view, because the views read those settings when
 * constructed.
 */
package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Promotions, about us, manage space and the font text views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(true);

    /**
     * Returns the started activity only; callers that need to pause or resume the screen use start
     * instead.
     */
    static <T extends Activity> T open(Class<T> screen, String language) {
        return start(screen, language).get();
    }

    /** Opens the screen like open, and hands back its controller for leaving and coming back. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Current_Language", language);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs messages posted during create, start and resume, so views filled asynchronously are
        // ready when the caller looks at them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void promotionsListTheirImagesAndATapShowsOneFullSize() {
        PromotionsActivity promotions = open(PromotionsActivity.class, "en");
        RecyclerView list = promotions.findViewById(R.id.items_gridview);
        // The demo data holds two promotions, so the grid adapter must report two items.
        assertEquals(2, list.getAdapter().getItemCount());
        ImageView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_iconImg);
        assertNotNull(first.getDrawable());

        // Tapping a thumbnail opens a dialog showing that promotion at full size.
        first.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView full = dialog.findViewById(R.id.img_New_Meal);
        // 800 px is the width of the full picture, which tells it apart from the thumbnail
        // drawable.
        assertEquals(800, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        // Tapping the full picture is the only way this dialog closes here, and it must dismiss
        // it.
        full.performClick();
        assertFalse(dialog.isShowing());

        promotions.findViewById(R.id.btn_GoBack).performClick();
        assertTrue(promotions.isFinishing());
    }

    @Test
    public void aboutUsShowsTitleParagraphImageAndBackgroundAndFlips() {
        AboutUsActivity about = open(AboutUsActivity.class, "en");
        assertEquals("About The Village", ((TextView) about.findViewById(R.id.tv_AboutUs_Title)).getText().toString());
        assertEquals("A family kitchen since 1998.\nFresh bread every morning and grills over charcoal every night.",
                ((TextView) about.findViewById(R.id.tv_AboutUs_Paragraph)).getText().toString());
        // 400 px is the width of the about-us picture loaded from the demo files.
        assertEquals(400, ((BitmapDrawable) ((ImageView) about.findViewById(R.id.img_AboutUs)).getDrawable()).getBitmap().getWidth());
        BitmapDrawable background = (BitmapDrawable) about.findViewById(R.id.Main_Layout).getBackground();
        // The layout background must tile in both directions; only the X tile mode is checked as
        // proof.
        assertEquals(Shader.TileMode.REPEAT, background.getTileModeX());

        about.findViewById(R.id.btn_LanguageFlipper).performClick();
        // The flip posts work to the main looper, so the texts are only swapped after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("عن القرية", ((TextView) about.findViewById(R.id.tv_AboutUs_Title)).getText().toString());
        // After switching to Arabic the flip button offers the way back, labelled English.
        assertEquals("English", ((Button) about.findViewById(R.id.btn_LanguageFlipper)).getText().toString());
        // The Arabic texts must also lay out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, about.findViewById(R.id.tv_AboutUs_Title).getLayoutDirection());
        about.findViewById(R.id.btn_GoBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void manageSpaceClosesAtOnce() {
        // ManageSpaceActivity finishes during its own setup and shows nothing.
        assertTrue(Robolectric.buildActivity(ManageSpaceActivity.class).setup().get().isFinishing());
    }

    @Test
    public void fontTextViewsTakeTheFontTheSettingsName() {
        Context context = RuntimeEnvironment.getApplication();
        // The demo profile names the same fonts as the app's fallbacks, so each setting is
        // pointed at the other font here.
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.open();
        // Each setting is keyed by font role and language; the four keys cover both roles in both
        // languages.
        db.dbCreateSettingRecord("NormalFont_en", "dejavu_sans_bold.ttf");
        db.dbCreateSettingRecord("NormalFont_ar", "dejavu_sans_bold.ttf");
        db.dbCreateSettingRecord("ImportantFont_en", "dejavu_sans.ttf");
        db.dbCreateSettingRecord("ImportantFont_ar", "dejavu_sans.ttf");
        db.close();
        // assertSame compares instances, so each view must hold the very Typeface that
        // ResourcesCompat returns for the named resource.
        assertSame(ResourcesCompat.getFont(context, R.font.dejavu_sans_bold), new enTextView(context).getTypeface());
        assertSame(ResourcesCompat.getFont(context, R.font.dejavu_sans_bold), new arTextView(context).getTypeface());
        assertSame(ResourcesCompat.getFont(context, R.font.dejavu_sans), new enImportantTextView(context).getTypeface());
        assertSame(ResourcesCompat.getFont(context, R.font.dejavu_sans), new arImportantTextView(context).getTypeface());

        db.open();
        // An unknown file name in a setting is the failing case.
        db.dbCreateSettingRecord("ImportantFont_ar", "not_a_font.ttf");
        db.close();
        // With the unknown name, the Arabic important view must fall back to dejavu_sans_bold
        // instead of failing.
        assertSame(ResourcesCompat.getFont(context, R.font.dejavu_sans_bold), new arImportantTextView(context).getTypeface());
    }
}
