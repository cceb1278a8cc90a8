package com.talbenia.view;

import android.widget.RelativeLayout;

/**
 * Empty hooks that ContentLayout calls on attach, configuration change and detach. Subclasses
 * override what they need.
 */
public class LayoutHooks {
    protected void buildLayout(RelativeLayout adContainer) {
        ;
    }

    protected void attachLayout(RelativeLayout adContainer) {
        ;
    }

    protected void destroyLayout(RelativeLayout adContainer) {
        ;
    }
}
