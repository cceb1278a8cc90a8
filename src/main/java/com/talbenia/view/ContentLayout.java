/*
 * Base view that splits itself into an ad bar and a content area, and ties ads to its window
 * lifecycle. Subclasses supply a model and LayoutHooks, and the constructor reads the ad settings
 * from layout attributes. Each attach rebuilds the bar and the container, lets the hooks fill the
 * container, then starts ads and places the banner in the bar. Configuration changes and detach
 * are passed on to the hooks and the ad manager.
 */
package com.talbenia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talbenia.R;
import com.talbenia.ads.AdManager;
import com.talbenia.ads.AdState;
import com.talbenia.browser.BrowserModel;
import com.talbenia.main.Talbenia;

public abstract class ContentLayout extends RelativeLayout {
    private RelativeLayout contentContainer;
    private LinearLayout controlBar;

    private AdState config;
    private BrowserModel model;
    private LayoutHooks content;

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both factory methods run inside this constructor, before subclass field initializers.
        // The model is made first, so hooks built next can use it when they build views.
        model = createModel(attrs);
        content = createContent();

        // The ad settings are attributes of this view's element in the layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContentLayout);
        // Defaults when attributes are absent: bar at the bottom, ads on, an interstitial on every
        // request, and null app ids.
        config = new AdState(a.getInt(R.styleable.ContentLayout_adGravity, Gravity.BOTTOM), new AdManager(
                a.getBoolean(R.styleable.ContentLayout_adsEnabled, true),
                a.getInt(R.styleable.ContentLayout_interstitialInterval, 1),
                a.getString(R.styleable.ContentLayout_startAppId),
                a.getString(R.styleable.ContentLayout_periodicAppId),
                a.getInt(R.styleable.ContentLayout_periodicInterval, 0)));
        a.recycle();
    }

    protected abstract BrowserModel createModel(AttributeSet attrs);

    protected abstract LayoutHooks createContent();

    public LayoutHooks getContent() {
        return content;
    }

    public BrowserModel getModel() {
        return model;
    }

    public final AdState getConfig() {
        return config;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The bar and container of an earlier attach are dropped before new ones are made.
        removeView(controlBar);
        removeView(contentContainer);
        contentContainer = new RelativeLayout(getContext());
        controlBar = new LinearLayout(getContext());
        // The content rules below refer to the bar by its id.
        Talbenia.assignId(controlBar);

        RelativeLayout.LayoutParams barParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Any gravity other than TOP puts the bar at the bottom.
        if (config.getGravity() == Gravity.TOP)
            barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        else barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(controlBar, barParams);
        controlBar.setGravity(Gravity.CENTER_HORIZONTAL);
        controlBar.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams viewParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Example: with TOP the content runs from just below the bar to the parent's bottom;
        // otherwise it runs from the top to just above the bar.
        if (config.getGravity() == Gravity.TOP) {
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            viewParams.addRule(RelativeLayout.BELOW, controlBar.getId());
        } else {
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            viewParams.addRule(RelativeLayout.ABOVE, controlBar.getId());
        }

        addView(contentContainer, viewParams);

        content.buildLayout(contentContainer);
        // init comes before attachBanner because it picks the provider and gives it the context
        // the banner is built with. Each attach also advances the stored rotation count.
        config.getManager().init(getContext());
        config.getManager().attachBanner(controlBar);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On a configuration change, content re-attaches and ads resume. For StartApp, resuming
        // replaces the banner.
        content.attachLayout(contentContainer);
        config.getManager().onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        content.destroyLayout(contentContainer);
        config.getManager().onPause();
    }
}
