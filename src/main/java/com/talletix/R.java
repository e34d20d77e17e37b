package com.talletix;

public final class R {
    private R() {
    }
}
