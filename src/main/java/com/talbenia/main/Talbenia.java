/*
 * Launcher activity: onCreate inflates the talbenia layout and posts the home-page load to the
 * WebBrowser, so the load runs on the main looper after the view has attached. The static helpers
 * serve the views: fresh ids, dp-to-pixel sizes and the theme's accent colour.
 */
package com.talbenia.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.talbenia.R;
import com.talbenia.view.WebBrowser;

/**
 * Launcher activity showing the WebBrowser, and the helpers its views share.
 */
public class Talbenia extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talbenia);

        final WebBrowser browser = findViewById(R.id.browser);
        // loadUrl needs the layout that attaching builds, so the home page waits for the attach.
        browser.post(new Runnable() {
            @Override
            public void run() {
                browser.getData().loadUrl(getString(R.string.home_page));
            }
        });
    }

    public static void assignId(View view) {
        view.setId(View.generateViewId());
    }

    public static int dpToPx(Context context, int dp) {
        // The product is rounded to the nearest pixel: 3 dp at density 1.5 gives 4.5, which rounds
        // to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getColorAccent(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so data ends up holding the colour itself.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }
}
