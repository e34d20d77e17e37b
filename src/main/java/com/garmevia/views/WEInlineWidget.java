package com.garmevia.views;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.PixelUtil;
import com.garmevia.R;
import com.webengage.personalization.WEInlineView;
import com.webengage.sdk.android.Logger;

import java.util.HashMap;

/**
 * The view that WEPersonalizationViewManager gives React Native: the WEInlineView placeholder of
 * view_inlinewidget, sized by the style (in dp) and loading the campaign of the property it is
 * given.
 */
public class WEInlineWidget extends FrameLayout {

    private final WEInlineView weInlineView;
    /** This view's own props, which the manager's shared fields take back before each update. */
    String screenName;
    String propertyId;
    int height;
    int width;

    public WEInlineWidget(ReactApplicationContext context, HashMap<String, Object> props,
                          WEPersonalizationViewManager viewManager) {
        super(context);
        inflate(context, R.layout.view_inlinewidget, this);
        weInlineView = findViewById(R.id.weinline_widget);
        updateStyle((int) props.get("height"), (int) props.get("width"));
    }

    public void updateProperties(String screenName, String propertyId) {
        this.screenName = screenName;
        this.propertyId = propertyId;
        if (propertyId == null) {
            return;
        }
        Logger.d("WebEngage-Inline", "WEInlineWidget loads " + propertyId + " on screen " + screenName);
        weInlineView.load(propertyId, null);
    }

    public void updateStyle(int height, int width) {
        this.height = height;
        this.width = width;
        ViewGroup.LayoutParams params = weInlineView.getLayoutParams();
        params.height = Math.round(PixelUtil.toPixelFromDIP(height));
        params.width = Math.round(PixelUtil.toPixelFromDIP(width));
        weInlineView.setLayoutParams(params);
    }
}
