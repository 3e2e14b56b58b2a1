/*
 * Stand-in for the WeChat SDK's WXAppExtendObject: the extra information an app message carries.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
