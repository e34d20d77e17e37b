/*
 * Declares the callback that receives a navigated screen's name.
 */
package com.garmevia.model;

public interface ScreenNavigatorCallback {

    void screenNavigated(String name);
}
