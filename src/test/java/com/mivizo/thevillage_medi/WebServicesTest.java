/*
 * Checks how the app's own download and post classes read the web services' replies, using the
 * server that the DemoRestaurant rule runs for each test. Most tests first put a profile ID and
 * password into the default shared preferences, then call a downloader such as GetProfileSettings,
 * then read what it stored through DatabaseAdapter. Stopping demo.server partway through a test
 * makes every later call fail, so a test can show what each class returns or keeps when the
 * network fails.
 */
package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The replies of the web services as the app's own classes read them. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(false);

    /**
     * commit() writes both preferences synchronously, before GetSettingsValues runs on this same
     * thread.
     */
    private static ContentValues downloadProfile(String id, String password) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Profile_ID", id).putString("Profile_PA", password).commit();
        return new GetProfileSettings().GetSettingsValues(app);
    }

    @Test
    public void postCallAnswersWithAnErrorReplyWhenTheCallFails() {
        // The server has no such service and answers 404, but performPostCall does not throw: it
        // builds an Error reply whose Desc gives the status code and the URL.
        String missing = new PostCall().performPostCall("http://backend.example/services/MenuGetNothing.asmx/GetNothing", new HashMap<>());
        assertEquals("<response><Code>Error</Code><Desc>HTTP 404 from http://backend.example/services/MenuGetNothing.asmx/GetNothing</Desc></response>", missing);

        // Once the server stops, the connection is refused. The profile download then reports Code
        // Error, and the refusal text appears in Desc, which is also the assert's failure message.
        demo.server.stop();
        ContentValues result = downloadProfile("village-demo", "olive-tree-42");
        assertEquals("Error", result.getAsString("Code"));
        assertTrue(result.getAsString("Desc"), result.getAsString("Desc").contains("Connection refused"));
    }

    @Test
    public void profileRepliesAreStoredUnderTheAppsSettingNames() {
        ContentValues result = downloadProfile("village-demo", "olive-tree-42");
        assertEquals("OK", result.getAsString("Code"));
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // A successful download keeps each profile field under the app's setting name, and an
        // empty field is stored as an empty string.
        assertEquals("+1 555 0100", db.GetSettingValue("Social_Phone_1st"));
        assertEquals("+1 555 0199", db.GetSettingValue("Social_Phone_2nd"));
        assertEquals("C-1001", db.GetSettingValue("Contract_ID"));
        assertEquals("999", db.GetSettingValue("Express_TableNumber"));
        assertEquals("", db.GetSettingValue("Client_Branch"));
        db.close();

        // A wrong password gives Denied, and the settings from the earlier download stay in place,
        // as the Client_Name check shows.
        result = downloadProfile("village-demo", "wrong");
        assertEquals("Denied", result.getAsString("Code"));
        assertEquals("Wrong password for the profile village-demo", result.getAsString("Desc"));
        db.open();
        assertEquals("The Village", db.GetSettingValue("Client_Name"));
        db.close();
    }

    @Test
    public void failedMenuDownloadsKeepTheStoredMenu() throws Exception {
        TestSupport.downloadDemo();
        // The menu now exists from downloadDemo, so each of the five calls below fails to connect.
        // The counts checked afterwards are the demo menu's own, which shows that a failed
        // download leaves its table unchanged.
        demo.server.stop();
        Context app = RuntimeEnvironment.getApplication();
        new GetColorsOfMenu().GetColorsValues(app);
        new GetKinds().GetKindsValues(app);
        new GetCats().GetCatsValues(app);
        new GetItems().GetItemsValues(app);
        new GetPromotions().GetPromos(app);
        DatabaseAdapter db = new DatabaseAdapter(app);
        db.openForRead();
        assertEquals("#556B2F", db.GetColorValue("Home_OurMenu_Background_Color"));
        assertEquals(2, db.GetTableCount("tbl_Kinds"));
        assertEquals(5, db.GetTableCount("tbl_Cats"));
        assertEquals(7, db.GetTableCount("tbl_Items"));
        assertEquals(2, db.GetTableCount("tbl_Promotions"));
        db.close();
    }
}
