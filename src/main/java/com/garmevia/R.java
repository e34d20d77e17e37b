package com.garmevia;

public final class R {
    private R() {}

    public static final class id {
        private id() {
        }

        public static final int weinline_widget = 2131232089;
        public static final int widget43 = 2131232092;
    }

    public static final class layout {
        private layout() {
        }

        public static final int view_inlinewidget = 2131427577;
    }
}
