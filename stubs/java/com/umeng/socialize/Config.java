/* Stand-in for Umeng's share SDK (the social apps it hands to are absent here): its dialog settings. */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static boolean dialogSwitch = true;
    public static Dialog dialog;
}
