package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(true);

    static MenuActivity openMenu(String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("Current_Language", language);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        // Idling runs the posted layout passes, so the lists have view holders before a test looks
        // for them.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static RecyclerView list(MenuActivity menu, int id) {
        return menu.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so idling
        // comes first. Unlike row, this helper idles on every call.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static View row(MenuActivity menu, int list, int position) {
        // Reads the holder as it is laid out now, without idling first.
        return list(menu, list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int background(View view) {
        // The cast assumes a plain colour background; any other drawable makes it throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void showsTheSectionsWithTheInitialOneSelectedAndItsFirstCategorysItems() {
        MenuActivity menu = openMenu("en");
        LinearLayout bar = menu.findViewById(R.id.ButtonsBar);
        // The bar has five children. The initial section is the one tagged Food at index 2,
        // highlighted in #556B2F while its neighbours stay transparent.
        assertEquals(5, bar.getChildCount());
        assertEquals("Food", bar.getChildAt(2).getTag());
        assertEquals(Color.parseColor("#556B2F"), background(bar.getChildAt(2)));
        assertEquals(Color.TRANSPARENT, background(bar.getChildAt(3)));

        RecyclerView cats = list(menu, R.id.cats_gridview);
        assertEquals(3, cats.getAdapter().getItemCount());
        // The selected category is drawn in #B71C1C; the section test shows unselected ones in
        // #5D4037.
        assertEquals(Color.parseColor("#B71C1C"), ((TextView) row(menu, R.id.cats_gridview, 0).findViewById(R.id.cat_nameTxt)).getCurrentTextColor());
        RecyclerView items = list(menu, R.id.items_gridview);
        assertEquals(3, items.getAdapter().getItemCount());
        assertEquals("Hummus", text(items, 0, R.id.item_nameTxt));
        assertEquals("6", text(items, 0, R.id.item_priceTxt));
        // The basket count is padded with a space on each side.
        assertEquals(" 0 ", ((TextView) menu.findViewById(R.id.tv_BasketCount)).getText().toString());
    }

    @Test
    public void itemRowsShowTheirSignsAndBasketButtonByTheirFlags() {
        MenuActivity menu = openMenu("en");
        View hummus = row(menu, R.id.items_gridview, 0);
        // Hummus carries the vegetarian and special signs and a camera, but not chili.
        assertEquals(View.VISIBLE, hummus.findViewById(R.id.sign_Vege).getVisibility());
        assertEquals(View.VISIBLE, hummus.findViewById(R.id.sign_Special).getVisibility());
        assertEquals(View.GONE, hummus.findViewById(R.id.sign_Chili).getVisibility());
        assertEquals(View.VISIBLE, hummus.findViewById(R.id.img_Camera).getVisibility());
        View bread = row(menu, R.id.items_gridview, 2);
        // The third item shows no basket button, price, description or icon, yet keeps its nut
        // sign.
        assertEquals(View.GONE, bread.findViewById(R.id.btn_AddToBasket).getVisibility());
        assertEquals(View.GONE, bread.findViewById(R.id.item_priceTxt).getVisibility());
        assertEquals(View.GONE, bread.findViewById(R.id.item_aboutTxt).getVisibility());
        assertEquals(View.GONE, bread.findViewById(R.id.item_iconImg).getVisibility());
        assertEquals(View.VISIBLE, bread.findViewById(R.id.sign_Nut).getVisibility());
    }

    @Test
    public void tappingASectionOrACategorySwitchesTheLists() {
        MenuActivity menu = openMenu("en");
        LinearLayout bar = menu.findViewById(R.id.ButtonsBar);
        // Tapping a section button moves the highlight to it and reloads the categories and items
        // for that section.
        bar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#556B2F"), background(bar.getChildAt(3)));
        assertEquals(Color.TRANSPARENT, background(bar.getChildAt(2)));
        RecyclerView cats = list(menu, R.id.cats_gridview);
        assertEquals("Hot Drinks", text(cats, 0, R.id.cat_nameTxt));
        assertEquals("Arabic Coffee", text(list(menu, R.id.items_gridview), 0, R.id.item_nameTxt));

        // Selecting the second category swaps its colour with the first and loads its items.
        row(menu, R.id.cats_gridview, 1).performClick();
        assertEquals("Fresh Lemonade", text(list(menu, R.id.items_gridview), 0, R.id.item_nameTxt));
        assertEquals(Color.parseColor("#B71C1C"), ((TextView) row(menu, R.id.cats_gridview, 1).findViewById(R.id.cat_nameTxt)).getCurrentTextColor());
        assertEquals(Color.parseColor("#5D4037"), ((TextView) row(menu, R.id.cats_gridview, 0).findViewById(R.id.cat_nameTxt)).getCurrentTextColor());
    }

    /** The position of the category at the bar's left or right end, which must show whole. */
    private static int categoryAtEnd(RecyclerView cats, boolean right) {
        // Starts from child 0 and keeps whichever child reaches further right (or left), then
        // asserts that it lies wholly inside the list's width.
        View end = cats.getChildAt(0);
        for (int i = 1; i < cats.getChildCount(); i++) {
            View child = cats.getChildAt(i);
            if (right ? child.getRight() > end.getRight() : child.getLeft() < end.getLeft()) {
                end = child;
            }
        }
        assertTrue(end.getLeft() >= 0 && end.getRight() <= cats.getWidth());
        // Converts the child view back to its adapter position, since child indexes follow layout,
        // not data.
        return cats.getChildAdapterPosition(end);
    }

    private static void tap(MenuActivity menu, int arrow) {
        menu.findViewById(arrow).performClick();
        // Two seconds of simulated time let the scroll started by the arrow finish before
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A 240dp-wide portrait screen is too narrow for all three categories, and native graphics
     * give the text real widths, so the strip has to scroll.
     */
    @Test
    @Config(qualifiers = "w240dp-h600dp-port")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachArrowBringsTheCategoriesOnItsSideIntoView() {
        for (String language : new String[] {"en", "ar"}) {
            MenuActivity menu = openMenu(language);
            boolean arabic = language.equals("ar");
            RecyclerView cats = list(menu, R.id.cats_gridview);
            // Not all three categories fit whole at the start.
            assertTrue(((LinearLayoutManager) cats.getLayoutManager()).findLastCompletelyVisibleItemPosition() < 2);
            // The left arrow lies wholly left of the strip, so it never covers a category.
            assertTrue(menu.findViewById(R.id.img_GoLeft).getRight() <= cats.getLeft());
            // In English, category 0 sits at the left end; Go Right brings category 2 whole to the
            // right end, and Go Left brings 0 back. Arabic mirrors it: 0 is at the right, Go Left
            // shows 2 at the left, and Go Right returns 0.
            assertEquals(0, categoryAtEnd(cats, arabic));
            tap(menu, arabic ? R.id.img_GoLeft : R.id.img_GoRight);
            assertEquals(2, categoryAtEnd(cats, !arabic));
            tap(menu, arabic ? R.id.img_GoRight : R.id.img_GoLeft);
            assertEquals(0, categoryAtEnd(cats, arabic));
        }
    }

    @Test
    public void socialBarRotatesEveryTenSecondsSkippingMissingEntriesUntilTheMenuCloses() {
        ActivityController<MenuActivity> controller = ScreensTest.start(MenuActivity.class, "en");
        MenuActivity menu = controller.get();
        TextView address = menu.findViewById(R.id.tv_SocialAddress);
        TextView text = menu.findViewById(R.id.tv_SocialText);
        // The last entry repeats the first, so the loop also checks that the rotation wraps round
        // after the fifth.
        String[][] expected = {{"facebook.com/thevillage.demo", "Follow us on"}, {"@thevillage.demo", "Follow us on"},
                {"+1 555 0100", "Inquiries"}, {"+1 555 0199", "Delivery"}, {"Cham Solutions Programs", "Powered by"},
                {"facebook.com/thevillage.demo", "Follow us on"}};
        for (String[] entry : expected) {
            assertEquals(entry[0], address.getText().toString());
            assertEquals(entry[1], text.getText().toString());
            // Each 10-second step advances one entry, so after the last check the bar has already
            // moved on to the second entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }

        // After destroy, another 10 seconds must leave the bar on the second entry, which shows
        // the rotation stops with the screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("@thevillage.demo", address.getText().toString());
    }

    @Test
    public void languageFlipShowsArabicWithTheFirstCategoryAtTheRightAndHomeCloses() {
        MenuActivity menu = openMenu("en");
        menu.findViewById(R.id.btn_LanguageFlipper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The flip rebuilds the section bar with the same five buttons.
        assertEquals(5, ((LinearLayout) menu.findViewById(R.id.ButtonsBar)).getChildCount());
        assertEquals("English", ((Button) menu.findViewById(R.id.btn_LanguageFlipper)).getText().toString());
        RecyclerView cats = list(menu, R.id.cats_gridview);
        assertEquals("مقبلات", text(cats, 0, R.id.cat_nameTxt));
        // In Arabic the first category sits at the right end, and the second is laid out to its
        // left.
        assertEquals(0, categoryAtEnd(cats, true));
        assertTrue(row(menu, R.id.cats_gridview, 1).getRight() <= row(menu, R.id.cats_gridview, 0).getLeft());
        assertEquals("حمص", text(list(menu, R.id.items_gridview), 0, R.id.item_nameTxt));
        assertEquals("تابعونا على", ((TextView) menu.findViewById(R.id.tv_SocialText)).getText().toString());
        TextView address = menu.findViewById(R.id.tv_SocialAddress);
        // Twenty seconds are two rotations, bringing the third entry. That entry is laid out
        // left-to-right even on the Arabic screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("+1 555 0100", address.getText().toString());
        assertEquals(Layout.DIR_LEFT_TO_RIGHT, address.getLayout().getParagraphDirection(0));

        menu.findViewById(R.id.btn_GoBack).performClick();
        // Home finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void addToBasketStoresTheChosenQuantityAndReportsIt() throws Exception {
        MenuActivity menu = openMenu("en");
        row(menu, R.id.items_gridview, 0).findViewById(R.id.btn_AddToBasket).performClick();
        Dialog qty = ShadowDialog.getLatestDialog();
        ((Spinner) qty.findViewById(R.id.sp_Qty)).setSelection(2);
        qty.findViewById(R.id.btn_OK).performClick();
        assertEquals(" 3 ", ((TextView) menu.findViewById(R.id.tv_BasketCount)).getText().toString());
        TestSupport.waitUntil(() -> demo.server.received("RegFavorite").size() == 1);
        assertEquals("101", demo.server.received("RegFavorite").get(0).get("Item_ID"));
        assertEquals("3", demo.server.received("RegFavorite").get(0).get("Item_Qty"));

        row(menu, R.id.items_gridview, 1).findViewById(R.id.btn_AddToBasket).performClick();
        // Cancel on the second item's dialog stores nothing, so the basket stays at one record of
        // quantity 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Cancel).performClick();
        DatabaseAdapter db = new DatabaseAdapter(menu);
        db.openForRead();
        assertEquals(3, db.getFavCount());
        assertEquals(1, db.GetTableCount("tbl_Favorite"));
        db.close();

        menu.findViewById(R.id.btn_Basket).performClick();
        // The basket button opens FavActivity and passes the current language on.
        Intent basket = shadowOf(menu).getNextStartedActivity();
        assertEquals(FavActivity.class.getName(), basket.getComponent().getClassName());
        assertEquals("en", basket.getStringExtra("Current_Language"));
    }

    @Test
    public void cameraPlaysTheItemsVideoOrSaysItsFileIsMissing() {
        MenuActivity menu = openMenu("en");
        row(menu, R.id.items_gridview, 0).findViewById(R.id.img_Camera).performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // The first item's camera opens a dialog holding the mp4 preview.
        assertTrue(video.findViewById(R.id.mp4_Preview) != null);

        row(menu, R.id.items_gridview, 1).findViewById(R.id.img_Camera).performClick();
        // The second item's camera finds no file and shows a toast instead.
        assertEquals("Sorry, We did not find the needed file!", ShadowToast.getTextOfLatestToast());
    }
}
