/*
 * Stand-in for cn.sharesdk.tencent.weibo.TencentWeibo (Mob ShareSDK's Tencent Weibo platform; not served): its name, for
 * ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
