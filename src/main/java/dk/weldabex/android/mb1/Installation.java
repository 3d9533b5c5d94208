package dk.weldabex.android.mb1;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept for as long as the app stays installed.
 */
public class Installation {

	public static synchronized String id(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Installation", Context.MODE_PRIVATE);
		String id = sp.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("id", id).commit();
		}
		return id;
	}
}
