/*
 * Window and button styling helpers: one switches an activity window to 32-bit RGBA with dithering
 * to smooth gradients, and the others tint a view's background with a color resource.
 */
package com.dorvobex.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.dorvobex.R;

public class Graphics {
    public static void fixAlphaBanding(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.RGBA_8888);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    }

    public static void makeButtonGreen(View view, Context context) {
        applyPorterDuff(view, context, R.color.sign_in_green);
    }

    public static void makeButtonGray(View view, Context context) {
        applyPorterDuff(view, context, R.color.cancel_gray);
    }

    private static void applyPorterDuff(View view, Context context, int colorId) {
        Resources resources = context.getResources();
        int color = resources.getColor(colorId);
        Drawable background = view.getBackground();
        // MULTIPLY scales each background pixel by the color, so white areas take on the color and
        // darker shading stays darker; the view must already have a background.
        background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
