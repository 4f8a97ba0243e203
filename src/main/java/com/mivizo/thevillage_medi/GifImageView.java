package com.mivizo.thevillage_medi;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows an image file, such as a GIF, and starts its animation when asked to.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageUri(Uri uri, boolean play) {
        setImageURI(uri);
        Drawable drawable = getDrawable();
        if (play && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
