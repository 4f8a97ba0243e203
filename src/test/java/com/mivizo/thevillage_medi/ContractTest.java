/*
 * Robolectric tests of how MainActivity gates its sections on the contract check. Each test sets
 * the connection state or the Contract_LastChecked preference, taps a home button and reads the
 * toast. A refused contract blocks every section. Offline, a last check eight days old blocks,
 * while one seven days old still lets a section open.
 */
package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webservices.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    private static final String NOT_SURE = "We Could Not Check For Contract Status, Please Connect Tablet To Internet";

    private static void lastCheckedDaysAgo(int days) {
        Context app = RuntimeEnvironment.getApplication();
        // days * 86400000L is a long product, so 30 days (2,592,000,000 ms) does not overflow int.
        // The extra hour puts the stamp just past the whole day count, e.g. 7 gives seven days and
        // one hour ago.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L - 3600000L));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Contract_LastChecked", when).commit();
    }

    /** Taps the button until the check has returned and the toast ends with the expected message. */
    private static void tapUntilToast(MainActivity home, int button, String message) throws Exception {
        // The check answers asynchronously, so each poll taps again until a toast ending in the
        // expected text appears.
        TestSupport.waitUntil(() -> {
            home.findViewById(button).performClick();
            return String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(message);
        });
        // Taps made before the check returned may have recorded started activities. Clearing them
        // lets the final tap prove the section stays shut.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(button).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void refusedContractShowsItsMessageInsteadOfTheSections() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A fresh install has no Contract_ID setting yet; the service names the one it got.
            String refusal = "Contract Not_Found is not active: please renew it with your provider";
            tapUntilToast(home, R.id.btn_OurMenu_Portrait, refusal);
            for (int button : new int[]{R.id.btn_Promotions_Portrait, R.id.btn_MoreAboutUs_Portrait, R.id.btn_VIP_Portrait, R.id.btn_RateUs_Portrait}) {
                // Resetting keeps the toast from the previous button from satisfying the check for
                // this one.
                ShadowToast.reset();
                home.findViewById(button).performClick();
                assertEquals(refusal, ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(home).getNextStartedActivity());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineWithTheLastCheckOverSevenDaysOldIsNotSure() throws Exception {
        TestSupport.setOnline(false);
        lastCheckedDaysAgo(8);
        tapUntilToast(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.btn_OurMenu_Portrait, NOT_SURE);
    }

    @Test
    public void offlineWithinSevenDaysOfTheLastCheckKeepsTheSectionsOpen() {
        TestSupport.setOnline(false);
        // Seven days and one hour old still counts as within the limit, so About Us opens.
        lastCheckedDaysAgo(7);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_MoreAboutUs_Portrait).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableContractServiceFallsBackToTheSevenDayRule() throws Exception {
        // No stand-in server is running, so the check gets PostCall's Error reply.
        lastCheckedDaysAgo(30);
        tapUntilToast(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.btn_RateUs_Portrait, NOT_SURE);
    }
}
