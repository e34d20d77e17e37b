/*
 * Exposes the widget to React Native as "WEPersonalizationView", creating one WEInlineWidget per
 * view while a single manager instance serves all of them. On each update the manager first loads
 * that widget's screen name, property id and size into its shared fields. It then lets React apply
 * the changed props through the setters below, and finally hands the merged ids back to the
 * widget. Size changes reach the widget immediately from the style setter.
 */
package com.garmevia.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.webengage.personalization.WEPersonalization;
import com.garmevia.handler.WEPluginCallbackHandler;

import java.util.HashMap;

public class WEPersonalizationViewManager extends SimpleViewManager<ViewGroup> {

    private ReactApplicationContext applicationContext;
    /**
     * One manager serves every view, so these fields take the updated view's own values back before
     * its props are applied; a prop that an update leaves out keeps that view's value.
     */
    String screenName;
    String propertyId;
    int height;
    int width;

    public WEPersonalizationViewManager(ReactApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        //disables the auto impression tracking
        applicationContext.getSharedPreferences("we_shared_storage", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("com.webengage.personalization.auto_track_impression",false)
                .apply();
        // Each manager built registers a new WEPluginCallbackHandler with the personalization
        // singleton.
        WEPersonalization.Companion.get()
                .registerPropertyRegistryCallback(new WEPluginCallbackHandler());
    }

    @Override
    public void updateProperties(ViewGroup root, ReactStylesDiffMap props) {
        WEInlineWidget widget = (WEInlineWidget) root;
        screenName = widget.screenName;
        propertyId = widget.propertyId;
        height = widget.height;
        width = widget.width;
        // This dispatches the changed props to the setters below, overwriting only those restored
        // fields that this update carries.
        super.updateProperties(root, props);
        // The ids go to the widget once all setters for this update have run, so it gets the
        // merged pair in one call.
        widget.updateProperties(screenName,propertyId);
    }

    @Override
    public String getName() {
        // JavaScript looks the native component up by this name.
        return "WEPersonalizationView";
    }

    @Override
    public ViewGroup createViewInstance(ThemedReactContext context) {
        // A new widget has no size of its own until its style arrives.
        HashMap<String,Object> props = new HashMap<>();
        props.put("height",0);
        props.put("width",0);
        return new WEInlineWidget(context.getReactApplicationContext(),props,this);
    }

    @ReactPropGroup(names = {"width", "height"}, customType = "Style")
    public void setStyle(View view, int index, int value) {
        // The index follows the order of names, so 0 is width and 1 is height. For example, a
        // style {width: 300} gives index 0 and updates the widget with its restored height and a
        // width of 300.
        if(index == 0) {
            width = value;
        }
        if(index == 1) {
            height = value;
        }
        WEInlineWidget widget = (WEInlineWidget) view;
        widget.updateStyle(height,width);
    }


    @ReactProp(name = "propertyId")
    public void setPropertyId(View view, String id) {
        // Only stored here; the widget receives it after the update's setters finish.
        propertyId = id;
    }
    @ReactProp(name = "screenName")
    public void setScreenName(View view,String name) {
        screenName = name;
    }


}
