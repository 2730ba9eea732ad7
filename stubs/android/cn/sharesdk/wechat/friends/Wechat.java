/*
 * Stand-in for cn.sharesdk.wechat.friends.Wechat (Mob ShareSDK's WeChat platform; not served): its name, for
 * ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
