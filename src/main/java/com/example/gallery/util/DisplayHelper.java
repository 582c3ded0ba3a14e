package com.example.gallery.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen metrics, dp conversion and short messages.
 */
public class DisplayHelper {

    private static DisplayHelper instance;

    private DisplayHelper() {
    }

    public static synchronized DisplayHelper getInstance() {
        if (instance == null) instance = new DisplayHelper();
        return instance;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Converts dp to whole pixels for the context's display density.
     */
    public int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context)));
    }

    /**
     * Shows text in a short Snackbar anchored to the given view.
     */
    public void showMessage(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }
}
