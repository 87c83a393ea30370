package com.norrovia.bemanager;

/**
 * The app's styleables: the attribute arrays of res/values/attrs.xml, indexed by their callers
 * in the order declared there.
 */
public final class AppResources {

    private AppResources() { }

    /**
     * Aliases of the R.styleable arrays; callers index attributes by the positions listed on each
     * field.
     */
    public static final class Styleable {

        /** 0 textFont (font name), 1 textFontStyle (normal, bold, italic), 2 textFontType (ttf, otf). */
        public static final int[] MyTextView = R.styleable.MyTextView;

        /** 0 insetForeground. */
        public static final int[] ScrimInsetsView = R.styleable.ScrimInsetsView;

        private Styleable() { }
    }
}
