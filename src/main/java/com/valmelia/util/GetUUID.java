/*
 * Gives each installation one random identifier, kept in private preferences under the key uuid.
 */
package com.valmelia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GetUUID {

	/* 本次安装的标识：made once, then the same on every call */
	public static synchronized String getMyUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", "");
		// An empty stored value means no identifier was made yet; commit writes it at once, so the
		// next call reads back the same one.
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
