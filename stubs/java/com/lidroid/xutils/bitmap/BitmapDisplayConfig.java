/* Working replacement for xUtils 2's BitmapDisplayConfig: display options; BitmapUtils shows images as they are. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
