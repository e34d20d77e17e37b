package com.garmevia.handler;

import com.webengage.personalization.PersonalizationTracker;
import com.webengage.personalization.WEProperty;
import com.webengage.personalization.callbacks.PropertyRegistryCallback;

/**
 * Registered by WEPersonalizationViewManager, which turns the SDK's own impression tracking off:
 * the plugin tracks the impression of each property rendered into its views here.
 */
public class WEPluginCallbackHandler implements PropertyRegistryCallback {

    @Override
    public void onPropertyRendered(WEProperty property) {
        PersonalizationTracker.INSTANCE.trackImpression(property);
    }
}
