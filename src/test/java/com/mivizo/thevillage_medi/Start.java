package com.mivizo.thevillage_medi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import webservices.StandInServer;

/**
 * The app's start in its host: MainActivity under Robolectric, with the stand-in web services
 * running. With -Dprofile.id and -Dprofile.pa it does the first-run setup with that profile. It
 * saves a picture of the screen, open dialogs included, to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            String profileId = System.getProperty("profile.id");
            if (profileId != null) {
                Dialog firstRun = home.firstRunDialog;
                ((EditText) firstRun.findViewById(R.id.edt_Profile_ID)).setText(profileId);
                ((EditText) firstRun.findViewById(R.id.edt_Profile_PA)).setText(System.getProperty("profile.pa"));
                firstRun.findViewById(R.id.btn_OK).performClick();
                TestSupport.waitUntil(() -> home.firstRunDialog != null || "False".equals(
                        PreferenceManager.getDefaultSharedPreferences(home).getString("isFirstRun", "True")));
            }
            shadowOf(Looper.getMainLooper()).idle();
            save(home.getWindow().getDecorView(), ShadowDialog.getLatestDialog(), new File("target/start.png"));
        } finally {
            server.stop();
        }
    }

    /** Draws the screen and, centred over it, the dialog if it is showing. */
    static void save(View screen, Dialog dialog, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
