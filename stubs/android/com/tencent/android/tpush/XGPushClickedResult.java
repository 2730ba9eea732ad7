/*
 * Stand-in for the Tencent XG push SDK's clicked-notification result (not served): the message
 * the user tapped, its title and custom content (a JSON object's text).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String title;
    private final String customContent;

    XGPushClickedResult(String title, String customContent) {
        this.title = title;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }
}
