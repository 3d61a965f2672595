/* Stand-in for Umeng's share SDK: keeps the app keys each platform was given. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static final Map<String, String> keys = new HashMap<String, String>();

    public static void setWeixin(String id, String key) {
        keys.put("WEIXIN", id + ":" + key);
    }

    public static void setQQZone(String id, String key) {
        keys.put("QQ", id + ":" + key);
    }
}
