/*
 * A text view that reads the NormalFont_en setting from the local database in each constructor and
 * applies the matching bundled font. Any extension is dropped by cutting the stored value at its
 * first dot, so "myfont.ttf" is looked up as "myfont". When getIdentifier finds no font resource
 * of that name it returns 0, and the name in R.string.enNormalFont is looked up instead. In the
 * layout editor no database is opened and the default typeface stays.
 */
package com.mivizo.thevillage_medi;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class enTextView extends AppCompatTextView {

    public enTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public enTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public enTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            //read the font name
            DatabaseAdapter db = new DatabaseAdapter(getContext());
            db.openForRead();
            String attrValue = db.GetSettingValue("NormalFont_en");
            db.close();
            String fontName;
            //extract the font name
            if (attrValue.contains("."))
                fontName = attrValue.substring(0, attrValue.indexOf("."));
            else
                fontName = attrValue;
            //find the resource id of the font
            int fontId = getContext().getResources().getIdentifier(fontName, "font", getContext().getPackageName());
            //font not found inside the resources
            if (fontId == 0) {
                fontId = getResources().getIdentifier(
                        getResources().getString(R.string.enNormalFont),
                        "font",
                        getContext().getPackageName());
            }//if (fontId == 0)

            setTypeface(ResourcesCompat.getFont(getContext(), fontId));
        }//if (!isInEditMode())
    }
}
