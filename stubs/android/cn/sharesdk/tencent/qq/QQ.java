/*
 * Stand-in for cn.sharesdk.tencent.qq.QQ (Mob ShareSDK's QQ platform; not served): its name, for
 * ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
