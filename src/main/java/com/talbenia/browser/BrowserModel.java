/*
 * Base model for a ContentLayout; it keeps a reference to the view that owns it.
 */
package com.talbenia.browser;

import android.util.AttributeSet;

import com.talbenia.view.ContentLayout;

public class BrowserModel {
    private ContentLayout view;

    public BrowserModel(ContentLayout view, AttributeSet attrs) {
        this.view = view;
    }
}
