/*
 * Thin wrapper over one private SharedPreferences file, named at construction, offering typed
 * reads with caller-supplied defaults and typed single-key writes.
 */
package com.peldavan.net.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences preferences;

    
    public PreferenceStore(Context context, String filename) {
        // MODE_PRIVATE limits the file to this app; wrappers opened with the same filename read
        // and write the same stored values.
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue){
        return preferences.getBoolean(key, defValue);
    }

    public int getInteger(String key, int defValue){
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue){
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue){
        return preferences.getString(key, defValue);
    }

    public boolean putBoolean(String key, boolean value){
        // Each put opens its own editor and commits one key synchronously, returning the commit
        // result, so storing several keys means several separate writes.
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean putInteger(String key, int value){
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, long value){
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean putString(String key, String value){
        return preferences.edit().putString(key, value).commit();
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }


}
