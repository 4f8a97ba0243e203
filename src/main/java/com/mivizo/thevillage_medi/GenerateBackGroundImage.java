/*
 * Builds drawables for the screen backgrounds, the logo, the category separator and section icons.
 * Most methods read a file name from the settings table, open and close their own DatabaseAdapter
 * to do so, and look for that file in the app's private files directory. SectionIcon takes the
 * path as an argument instead of reading a setting. A file that exists is decoded on each call;
 * otherwise a bundled drawable is returned. The three background methods tile a custom image only
 * when their repeat setting is "True".
 */
package com.mivizo.thevillage_medi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.File;

class GenerateBackGroundImage {

    /**
     * Main-screen background comes from the file named by MainScreen_bg. It is tiled in both
     * directions only when MainScreen_bg_Repeat equals "True" exactly, and the bundled fallback
     * pattern is returned untiled.
     */
    BitmapDrawable Main_BG_Tiled (Context _context) {

        DatabaseAdapter db = new DatabaseAdapter(_context);

        db.openForRead();
        // Both settings are read and the database closed before any file work.
        String custom_bg = db.GetSettingValue("MainScreen_bg");
        String custom_bg_repeat = db.GetSettingValue("MainScreen_bg_Repeat");
        db.close();

        // The setting is a name relative to getFilesDir; for example, "bg.png" resolves to bg.png
        // directly inside that directory.
        File imgFile = new File(_context.getFilesDir().toString() + "/" + custom_bg);
        BitmapDrawable bg;

        if (imgFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            bg = new BitmapDrawable(_context.getResources(), bitmap);
            // enable tiling
            if (custom_bg_repeat.equals("True")) {
                bg.setTileModeXY( Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
            }

        } else {
            Log.i("Bg Image", "Main BG File Not Found");
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(),
                    R.drawable.main_screen_pattern);
            bg = new BitmapDrawable(_context.getResources(), bitmap);
        }
        return bg;
    }

    /**
     * Same steps as Main_BG_Tiled, using the InnerScreen_bg settings with inner_screen_pattern as
     * the fallback; FavActivity uses it for its layout background.
     */
    BitmapDrawable Inner_BG_Tiled (Context _context) {

        DatabaseAdapter db = new DatabaseAdapter(_context);

        db.openForRead();
        String custom_bg = db.GetSettingValue("InnerScreen_bg");
        String custom_bg_repeat = db.GetSettingValue("InnerScreen_bg_Repeat");
        db.close();

        File imgFile = new File(_context.getFilesDir().toString() + "/" + custom_bg);
        BitmapDrawable bg;

        if (imgFile.exists()) {

            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            bg = new BitmapDrawable(_context.getResources(), bitmap);
            // enable tiling
            if (custom_bg_repeat.equals("True")) {
                bg.setTileModeXY( Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
            }

        } else {
            Log.i("Bg Image", "Inner BG File Not Found");
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(),
                    R.drawable.inner_screen_pattern);
            bg = new BitmapDrawable(_context.getResources(), bitmap);
        }
        return bg;
    }

    /**
     * Same steps again with the AboutUs_Image settings, falling back to about_us_pattern.
     */
    BitmapDrawable AboutUs_BG_Tiled (Context _context) {

        DatabaseAdapter db = new DatabaseAdapter(_context);

        db.openForRead();
        String custom_bg = db.GetSettingValue("AboutUs_Image");
        String custom_bg_repeat = db.GetSettingValue("AboutUs_Image_Repeat");
        db.close();

        File imgFile = new File(_context.getFilesDir().toString() + "/" + custom_bg);
        BitmapDrawable bg;

        if (imgFile.exists()) {

            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            bg = new BitmapDrawable(_context.getResources(), bitmap);
            // enable tiling
            if (custom_bg_repeat.equals("True")) {
                bg.setTileModeXY( Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
            }

        } else {
            Log.i("Bg Image", "About us BG File Not Found");
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(),
                    R.drawable.about_us_pattern);
            bg = new BitmapDrawable(_context.getResources(), bitmap);
        }
        return bg;
    }

    /**
     * Logo image from the LogoFile setting, never tiled, with the bundled general_client_logo used
     * when the file is absent.
     */
    BitmapDrawable LogoFile(Context _context) {
        DatabaseAdapter db = new DatabaseAdapter(_context);
        db.openForRead();
        String file = db.GetSettingValue("LogoFile");
        db.close();

        Log.i("File Name", file);

        File logoFile = new File(_context.getFilesDir().toString() + "/" + file);

        BitmapDrawable result;

        if (logoFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
            result = new BitmapDrawable(_context.getResources(), bitmap);
        } else {
            Log.i("Logo File", "Logo File Not Found");
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(),
                    R.drawable.general_client_logo);
            result = new BitmapDrawable(_context.getResources(), bitmap);
        }

        return result;
    }

    /**
     * Category separator image from the Separator_File setting, with ic_heart as the fallback.
     */
    BitmapDrawable CatSeparator(Context _context) {
        DatabaseAdapter db = new DatabaseAdapter(_context);
        db.openForRead();
        String file = db.GetSettingValue("Separator_File");
        db.close();

        Log.i("File Name", file);

        File separatorFile = new File(_context.getFilesDir().toString() + "/" + file);

        BitmapDrawable result;

        if (separatorFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(separatorFile.getAbsolutePath());
            result = new BitmapDrawable(_context.getResources(), bitmap);
        } else {
            Log.i("Logo File", "Separator File Not Found");
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(),
                    R.drawable.ic_heart);
            result = new BitmapDrawable(_context.getResources(), bitmap);
        }

        return result;
    }

    /**
     * Uses the given path directly, relative to the files directory, and does not open the
     * database.
     */
    BitmapDrawable SectionIcon(Context _context, String Image_Path){
        Log.i("Icon Name", Image_Path);

        File logoFile = new File(_context.getFilesDir().toString() + "/" + Image_Path);

        BitmapDrawable result;

        if (logoFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
            result = new BitmapDrawable(_context.getResources(), bitmap);
        } else {
            Log.i("Icon File", "Icon File Not Found");
            // The fallback icon is scaled to 48 by 48 pixels with filtering; a found file is used
            // at its decoded size.
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(_context.getResources(),
                    R.drawable.ic_failover_icon), 48, 48, true);
            result = new BitmapDrawable(_context.getResources(), bitmap);
        }
        return result;
    }
}
