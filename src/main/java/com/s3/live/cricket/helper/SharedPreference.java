/*
 * Stores app preference values in two places. A list of favourite ids is kept as one Gson JSON
 * array string under PREFS_KEY in the private AOP_PREFS file. addFavorite and removeFavorite read
 * that list with getFavorites, change it, and write the whole list back with save. The static
 * helpers instead read and write single ints and strings in the default shared preferences, and
 * getCurrentDate formats today's date.
 */
package com.s3.live.cricket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SharedPreference {

    public static final String PREFS_NAME = "AOP_PREFS";
    public static final String PREFS_KEY = "AOP_PREFS_String";


    Context context;

    /**
     * Replaces the whole stored list; commit writes synchronously and its result is ignored.
     */
    public void save(Context context, List<String> favorites) {
        SharedPreferences settings;
        Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(PREFS_KEY, jsonFavorites);
        editor.commit();
    }

    public String getValue(Context context) {
        SharedPreferences settings;
        String str;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns the raw JSON array text, or null when nothing is stored.
        str = settings.getString("AOP_PREFS_String", null);
        return str;

    }

    /**
     * Clears every key in AOP_PREFS, not just the favourites; the default preferences used by the
     * static helpers are untouched.
     */
    public void clearSharedPreference(Context context) {
        SharedPreferences settings;
        Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.clear();
        editor.commit();
    }

    public void addFavorite(Context context, String social_id) {
        // No duplicate check: adding the same id twice stores it twice.
        List<String> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<String>();
        favorites.add(social_id);
        save(context, favorites);
    }

    public void removeFavorite(Context context, String social_id) {
        ArrayList<String> favorites = getFavorites(context);
        if (favorites != null) {
            // List.remove(Object) drops only the first matching entry, so a duplicated id needs
            // one call per copy; with no stored list nothing happens.
            favorites.remove(social_id);
            save(context, favorites);
        }
    }

    public ArrayList<String> getFavorites(Context context) {
        SharedPreferences settings;
        List<String> favorites;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Returns null rather than an empty list when nothing was ever saved, so callers must
        // check for null.
        if (settings.contains(PREFS_KEY)) {
            String jsonFavorites = settings.getString(PREFS_KEY, null);
            Gson gson = new Gson();
            String[] favoriteItems = gson.fromJson(jsonFavorites, String[].class);

            favorites = Arrays.asList(favoriteItems);
            // Arrays.asList gives a fixed-size list; copying it into an ArrayList lets add and
            // remove work on the result.
            favorites = new ArrayList<String>(favorites);
        } else
            return null;

        return (ArrayList<String>) favorites;
    }

    public void removeValue(Context context) {
        SharedPreferences settings;
        Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        // Removes only the favourites key and keeps any other AOP_PREFS entries.
        editor.remove("AOP_PREFS_String");
        editor.commit();

    }

    public static void SaveInt(String name, int value, Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor prefsEditor = myPrefs.edit();
        prefsEditor.putInt(name, value);
        prefsEditor.commit();
    }

    public static void SaveString(String name, String value, Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString(name, value);
        prefsEditor.commit();
    }


    public static int getIntValue(String name, Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, the same as a stored 0.
        return myPrefs.getInt(name, 0);
    }

    public static String getValue(String name, Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key reads as the empty string.
        return myPrefs.getString(name, "");
    }

    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();

        // Day, month and four-digit year separated by " / " with a trailing space, using the
        // device's default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd / MM / yyyy ");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

}
