// Stand-in for the WebEngage core SDK's HTML parser: Android's Html does the parsing. The view's
// own colour and size stay the defaults, as the text is shown in that view.
package com.webengage.sdk.android.utils.htmlspanner;

import android.text.Html;
import android.text.Spanned;

public class WEHtmlParserInterface {

    public Spanned fromHtml(String html, int textColor, int backgroundColor, float textSize) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
