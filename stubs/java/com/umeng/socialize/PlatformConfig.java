/* Stand-in for Umeng's share SDK: the platforms' app keys, which the absent social apps would check. */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String key) {
    }

    public static void setQQZone(String id, String key) {
    }
}
