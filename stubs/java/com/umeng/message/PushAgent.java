/* Stand-in for Umeng's push SDK (a push service, absent here): it lets the app's start-up calls run and pushes nothing. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
