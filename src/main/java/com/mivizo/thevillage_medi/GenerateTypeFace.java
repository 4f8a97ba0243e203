/*
 * Resolves the typeface for important or normal text in the current language. The font name stored
 * in settings is stripped of any extension and looked up as a font resource. If no resource
 * matches, a per-language font name taken from string resources is looked up instead. The result
 * is loaded with ResourcesCompat.getFont.
 */
package com.mivizo.thevillage_medi;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;

class GenerateTypeFace {

    /**
     * Any language other than "en" reads the _ar setting and uses the Arabic fallback name.
     */
    Typeface ImportantText (Context _context, String Current_Language) {
        DatabaseAdapter db = new DatabaseAdapter(_context);
        db.openForRead();

        String fontName;
        if (Current_Language.contentEquals("en")){
            fontName = db.GetSettingValue("ImportantFont_en");
        }else {
            fontName = db.GetSettingValue("ImportantFont_ar");
        }
        db.close();

        // Cuts at the first dot, so "title_font.ttf" becomes "title_font", because resource names
        // carry no extension.
        if (fontName.contains(".")){
            fontName = fontName.substring(0,fontName.indexOf("."));
        }

        Log.i("fontName important",fontName);

        //By Font Name
        int font_id = _context.getResources().getIdentifier(fontName, "font", _context.getPackageName());

        if (font_id == 0) {
            if (Current_Language.contentEquals("en")) {
                //By Resource Word
                font_id = _context.getResources().getIdentifier(_context.getResources().getString(R.string.enImportantFont), "font", _context.getPackageName());
            }else {
                //By Resource Word
                font_id = _context.getResources().getIdentifier(_context.getResources().getString(R.string.arImportantFont), "font", _context.getPackageName());
            }
        }
        return ResourcesCompat.getFont(_context, font_id);
    }

    /**
     * Same lookup as ImportantText, using the NormalFont settings and the normal-font string
     * resources as the fallback.
     */
    Typeface NormalText (Context _context, String Current_Language) {
        DatabaseAdapter db = new DatabaseAdapter(_context);
        db.openForRead();

        String fontName;
        if (Current_Language.contentEquals("en")){
            fontName = db.GetSettingValue("NormalFont_en");
        }else {
            fontName = db.GetSettingValue("NormalFont_ar");
        }
        db.close();

        if (fontName.contains(".")) {
            fontName = fontName.substring(0, fontName.indexOf("."));
        }
        Log.i("fontName normal",fontName);
        //By Font Name
        int font_id = _context.getResources().getIdentifier(fontName, "font", _context.getPackageName());

        if (font_id == 0) {
            if (Current_Language.contentEquals("en")) {
                //By Resource Word
                font_id = _context.getResources().getIdentifier(_context.getResources().getString(R.string.enNormalFont), "font", _context.getPackageName());
            }else {
                //By Resource Word
                font_id = _context.getResources().getIdentifier(_context.getResources().getString(R.string.arNormalFont), "font", _context.getPackageName());
            }
        }
        return ResourcesCompat.getFont(_context, font_id);
    }
}
