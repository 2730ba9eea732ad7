/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (Mob ShareSDK's Sina Weibo platform; not served): its name, for
 * ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
