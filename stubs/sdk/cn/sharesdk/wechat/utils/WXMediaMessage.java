/*
 * Stand-in for the WeChat SDK's WXMediaMessage (not served by any registry).
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
