/*
 * Stand-in for the Umeng push SDK's UMessage (the SDK is not served by any registry): a pushed
 * message with its builder id, title, text, extra key/values and the activity its tap opens.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<>();
    /** The class name of the activity that a tap on the notification opens, or null for the app. */
    public String activity;
}
