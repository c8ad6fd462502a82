/*
 * Keeps the current child's id and string fields in the private "Children" SharedPreferences file,
 * with the id also held in a static cache. Writers use apply, so the cache changes at once while
 * the disk write finishes later, and get answers from the cache. clear wipes the file and resets
 * the cache, and save writes the id and then the three string fields through separate editors.
 */
package com.fenvezo.era.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvezo.era.data.Child;

public class ChildPrefs {

	public static final String NAME = "name";
	public static final String BIRTH_DATE = "birth_date";
	public static final String PROFILE_IMAGE = "profile_image";
	public static final String ID = "id";

	/**
	 * -1 means both "not read yet" and "no child", so while no id is stored each get reads the
	 * file again.
	 */
	private static int cachedChildId = -1;

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Children", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
		cachedChildId = -1;
	}

	public static int get(Context context) {
		if(cachedChildId == -1) {
			cachedChildId = context.getSharedPreferences("Children", Context.MODE_PRIVATE).getInt(ID, -1);
		}
		return cachedChildId;
	}

	public static String get(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("Children", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}

	public static boolean hasChild(Context context) {
		return get(context) != -1;
	}

	public static void save(Context context, Child child) {
		set(context, child.id);
		set(context, new String[] {
				NAME, BIRTH_DATE, PROFILE_IMAGE
		}, new String[] {
				child.name, child.birth_date, child.profile_image
		});
	}

	public static void set(Context context, int childId) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Children", Context.MODE_PRIVATE).edit();
		editor.putInt(ID, childId);
		editor.apply();
		cachedChildId = childId;
	}

	public static void set(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Children", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static void set(Context context, String[] keys, String[] values) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Children", Context.MODE_PRIVATE).edit();
		// Null or mismatched arrays write nothing, though apply still runs on the empty editor.
		if(keys != null && values != null && keys.length == values.length) {
			for(int i = 0; i < keys.length; i++) {
				editor.putString(keys[i], values[i]);
			}
		}
		editor.apply();
	}
}
