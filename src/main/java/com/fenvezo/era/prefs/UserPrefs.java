/*
 * Stores the signed-in user's id and profile strings in the private "Users" SharedPreferences
 * file, in the same way as the child store. The int id lives under "id" and is cached in a static
 * field that set and clear keep in step, while strings read back as null when absent. save writes
 * the id first, then six string fields in one batch, with the numeric type turned into text.
 */
package com.fenvezo.era.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvezo.era.data.User;

public class UserPrefs {

	/**
	 * Shared by every caller in the process; -1 stands for no user, so hasUserId is false until an
	 * id is set or read.
	 */
	private static int cachedUserId = -1;

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Users", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
		cachedUserId = -1;
	}

	public static int get(Context context) {
		if(cachedUserId == -1) {
			cachedUserId = context.getSharedPreferences("Users", Context.MODE_PRIVATE).getInt("id", -1);
		}
		return cachedUserId;
	}

	public static String get(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("Users", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}

	public static boolean hasUserId(Context context) {
		return get(context) != -1;
	}

	public static boolean isKakaoUser(Context context) {
		// Returns true unless the string stored under "kakao_id" is exactly "0"; save fills that
		// key from the user object.
		return !get(context, "kakao_id").equals("0");
	}

	public static void save(Context context, User user) {
		set(context, user.id);
		set(context, new String[] {
				"name", "email", "kakao_id", "phone", "type", "profile_image"
		}, new String[] {
				user.name, user.email, user.kakao_id, user.phone, String.valueOf(user.type), user.profile_image
		});
	}

	public static void set(Context context, int userId) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Users", Context.MODE_PRIVATE).edit();
		editor.putInt("id", userId);
		editor.apply();
		cachedUserId = userId;
	}

	public static void set(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Users", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static void set(Context context, String[] keys, String[] values) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Users", Context.MODE_PRIVATE).edit();
		if(keys != null && values != null && keys.length == values.length) {
			for(int i = 0; i < keys.length; i++) {
				editor.putString(keys[i], values[i]);
			}
		}
		editor.apply();
	}
}
