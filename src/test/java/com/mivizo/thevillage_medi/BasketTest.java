/*
 * Robolectric tests of FavActivity, the basket screen, against the demo restaurant that the
 * DemoRestaurant rule downloads before each test. openBasket seeds two favourite records and opens
 * the screen. The tests then read the totals line and the list rows, press the row and screen
 * buttons, and check both what is shown and what is left in tbl_Favorite.
 */
package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(true);

    /** Puts Hummus (price 6) x 2 and Mixed Grill (price 22) x 1 in the basket. */
    private static FavActivity openBasket(String language) {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // Arguments are item ID and quantity. Item 1 twice and item 4 once gives 2 × 6 + 22 = 34
        // across 3 items.
        db.dbCreateFavoriteRecord(1, 2);
        db.dbCreateFavoriteRecord(4, 1);
        db.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavActivity.class).putExtra("Current_Language", language);
        FavActivity basket = Robolectric.buildActivity(FavActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return basket;
    }

    private static String text(FavActivity basket, int id) {
        return ((TextView) basket.findViewById(id)).getText().toString();
    }

    /** Row 0 is the header. */
    private static View row(FavActivity basket, int row) {
        // Idling first lets the list's pending layout finish. The index counts laid-out child
        // views, offset by one for the header.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) basket.findViewById(R.id.lv_favs)).getChildAt(row + 1);
    }

    @Test
    public void showsEachItemWithCountAndTotalValueInTheCurrentLanguage() {
        FavActivity basket = openBasket("en");
        // Three adapter entries: the header plus one row per favourite.
        assertEquals(3, ((ListView) basket.findViewById(R.id.lv_favs)).getAdapter().getCount());
        assertEquals("Hummus", ((TextView) row(basket, 0).findViewById(R.id.item_nameTxt_en)).getText().toString());
        assertEquals("12", ((TextView) row(basket, 0).findViewById(R.id.item_totalTxt)).getText().toString());
        assertEquals("3 Item(s), 34 USD", text(basket, R.id.tv_TotalItems));
        assertEquals("Ready to order? Show this list to your waiter.", text(basket, R.id.tv_ReadyToOrder));

        DatabaseAdapter db = new DatabaseAdapter(basket);
        db.open();
        // With the basket value switched off, the totals line shows only the count. The Arabic
        // screen is built fresh so that it reads the changed setting.
        db.dbUpdateSettingRecord("Show_Basket_Value", "False");
        db.close();
        Intent intent = new Intent(basket, FavActivity.class).putExtra("Current_Language", "ar");
        FavActivity arabic = Robolectric.buildActivity(FavActivity.class, intent).setup().get();
        assertEquals("3 مواد ", text(arabic, R.id.tv_TotalItems));
        assertEquals("جاهز للطلب؟ اعرض هذه القائمة على النادل.", text(arabic, R.id.tv_ReadyToOrder));
    }

    @Test
    public void plusMinusAndDeleteChangeTheRowsAndTotals() {
        FavActivity basket = openBasket("en");
        // Hummus 2→3 gives 18 + 22 = 40 over 4 items. Mixed Grill 1→0 removes its row, leaving 18
        // over 3. Hummus 3→2 gives 12. Delete then drops the last row, leaving only the header.
        row(basket, 0).findViewById(R.id.btn_Fav_Inc).performClick();
        assertEquals("4 Item(s), 40 USD", text(basket, R.id.tv_TotalItems));
        row(basket, 1).findViewById(R.id.btn_Fav_Dec).performClick();
        assertEquals("3 Item(s), 18 USD", text(basket, R.id.tv_TotalItems));
        assertEquals(2, ((ListView) basket.findViewById(R.id.lv_favs)).getAdapter().getCount());
        row(basket, 0).findViewById(R.id.btn_Fav_Dec).performClick();
        assertEquals("2 Item(s), 12 USD", text(basket, R.id.tv_TotalItems));
        row(basket, 0).findViewById(R.id.btn_Fav_Delete).performClick();
        assertEquals("0 Item(s), 0 USD", text(basket, R.id.tv_TotalItems));
        assertEquals(1, ((ListView) basket.findViewById(R.id.lv_favs)).getAdapter().getCount());
    }

    @Test
    public void clearAllEmptiesTheBasketAndHomeCloses() {
        FavActivity basket = openBasket("en");
        basket.findViewById(R.id.btn_ClearFav).performClick();
        assertEquals("0 Item(s), 0 USD", text(basket, R.id.tv_TotalItems));
        DatabaseAdapter db = new DatabaseAdapter(basket);
        db.openForRead();
        // Clear All must empty the stored table as well as the screen.
        assertEquals(0, db.GetTableCount("tbl_Favorite"));
        db.close();
        basket.findViewById(R.id.btn_GoBack).performClick();
        // Home closes the basket by finishing the activity.
        assertTrue(basket.isFinishing());
    }
}
