/*
 * Empty hooks that ContentLayout calls: build on attach, attach on configuration change, destroy
 * on detach. Subclasses override what they need.
 */
package com.talbenia.view;

import android.widget.RelativeLayout;

public class LayoutHooks {
    protected void buildLayout(RelativeLayout contentContainer) {
    }

    protected void attachLayout(RelativeLayout contentContainer) {
    }

    protected void destroyLayout(RelativeLayout contentContainer) {
    }
}
