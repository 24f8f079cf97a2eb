/*
 * Adapts an MMKV store to the SharedPreferences and Editor interfaces, so code written for
 * platform preferences can use MMKV. Every key is stored with its type code appended after "@":
 * writing int 5 under "count" stores "count@2", and getInt("count", 0) reads that same "count@2".
 * Typed getters look only at their own suffix, while contains and remove try each type in
 * TYPE_SEARCH_ORDER, and getAll parses the suffix off every stored key to choose the typed read.
 * Puts write straight into MMKV, so edit returns this object and apply and commit only pass
 * through. importFromSharedPreferences copies a platform file into this typed layout.
 */
package com.cybevia.muyujy.sp.mmkv;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MmkvPreferences implements SharedPreferences, SharedPreferences.Editor {
    public static final String KEY_SEPARATOR = "@";
    /**
     * These codes become part of each stored key, so changing one would leave existing data under
     * the old suffix.
     */
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_LONG = 3;
    public static final int TYPE_FLOAT = 4;
    public static final int TYPE_DOUBLE = 5;
    public static final int TYPE_STRING = 6;
    public static final int TYPE_STRING_SET = 7;
    public static final int TYPE_OTHER = 8;
    public static final String DEFAULT_MMKV_NAME = "mmkv_default_name";
    public static int[] TYPE_SEARCH_ORDER =
            new int[]{TYPE_STRING, TYPE_INT, TYPE_BOOLEAN, TYPE_LONG, TYPE_FLOAT, TYPE_DOUBLE, TYPE_STRING_SET};

    public MMKV mmkv;

    /**
     * Checks types in a fixed order; null or any unlisted type maps to TYPE_OTHER, and any Set
     * maps to TYPE_STRING_SET without its elements being checked.
     */
    public int getTypeCode(Object obj) {
        if (obj instanceof Boolean) {
            return TYPE_BOOLEAN;
        } else if (obj instanceof Integer) {
            return TYPE_INT;
        } else if (obj instanceof Long) {
            return TYPE_LONG;
        } else if (obj instanceof Float) {
            return TYPE_FLOAT;
        } else if (obj instanceof Double) {
            return TYPE_DOUBLE;
        } else if (obj instanceof String) {
            return TYPE_STRING;
        } else if (obj instanceof Set) {
            return TYPE_STRING_SET;
        }
        return TYPE_OTHER;
    }

    /**
     * buildKey("theme", TYPE_INT) gives "theme@2".
     */
    public String buildKey(String rawKey, int type) {
        return rawKey + KEY_SEPARATOR + type;
    }

    public String buildTypedKey(String rawKey, Object obj) {
        int type = getTypeCode(obj);
        return buildKey(rawKey, type);
    }

    /**
     * Cuts at the last "@", so a raw key that itself contains "@" survives: "a@b@3" becomes "a@b".
     * A key with no "@" makes lastIndexOf return -1 and substring throw, so every stored key must
     * carry a suffix.
     */
    public String stripType(String typedKey) {
        return typedKey.substring(0, typedKey.lastIndexOf(KEY_SEPARATOR));
    }

    /**
     * Parses the digits after the last "@": "a@b@3" gives 3, while a non-numeric suffix throws
     * NumberFormatException.
     */
    public int parseType(String typedKey) {
        String suffix = typedKey.substring(typedKey.lastIndexOf(KEY_SEPARATOR) + 1, typedKey.length());
        return Integer.parseInt(suffix);
    }

    /**
     * A null or empty name falls back to the default ID, and the store is opened in MMKV's
     * multi-process mode.
     */
    public MmkvPreferences(String name) {
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_MMKV_NAME;
        }
        mmkv = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }

    public MmkvPreferences() {
        this("ZY");
    }

    @Override
    public void apply() {
        // apply and commit only forward to MMKV, because each put has already written its value.
        mmkv.apply();
    }

    @Override
    public Editor clear() {
        // Removes every key in the MMKV file at once, not just pending edits, and returns this for
        // chaining.
        mmkv.clearAll();
        return this;
    }

    @Override
    public boolean commit() {
        return mmkv.commit();
    }

    @Override
    public boolean contains(String key) {
        // True if the key exists under any suffix in TYPE_SEARCH_ORDER; the order only decides how
        // soon the loop stops.
        for (int type : TYPE_SEARCH_ORDER) {
            String typedKey = buildKey(key, type);
            if (mmkv.contains(typedKey)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public Map<String, ?> getAll() {
        // Builds a map keyed by raw names. If one raw key is stored under two suffixes, the one
        // later in allKeys order overwrites the other in the map.
        Map map = new HashMap();
        String[] keys = mmkv.allKeys();
        // A null key list, as from an empty store, yields an empty map.
        if (keys == null) {
            return map;
        }
        for (String typedKey : keys) {
            // Every key in the file needs a numeric suffix, or parseType throws and getAll fails.
            int type = parseType(typedKey);
            if (type == TYPE_BOOLEAN) {
                map.put(stripType(typedKey), mmkv.getBoolean(typedKey, false));
            } else if (type == TYPE_INT) {
                map.put(stripType(typedKey), mmkv.getInt(typedKey, 0));
            } else if (type == TYPE_LONG) {
                map.put(stripType(typedKey), mmkv.getLong(typedKey, 0));
            } else if (type == TYPE_FLOAT) {
                map.put(stripType(typedKey), mmkv.getFloat(typedKey, 0));
            } else if (type == TYPE_DOUBLE) {
                map.put(stripType(typedKey), mmkv.decodeDouble(typedKey));
            } else if (type == TYPE_STRING) {
                map.put(stripType(typedKey), mmkv.getString(typedKey, ""));
            } else if (type == TYPE_STRING_SET) {
                map.put(stripType(typedKey), mmkv.decodeStringSet(typedKey));
            } else if (type == TYPE_OTHER) {
                // Keys with the TYPE_OTHER suffix come back with a null value.
                map.put(stripType(typedKey), null);
            }
        }
        return map;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // Each getter reads only its own suffix, so getLong on a key stored as an int finds no
        // "k@3" and returns the default.
        return mmkv.getBoolean(buildKey(key, TYPE_BOOLEAN), defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mmkv.getFloat(buildKey(key, TYPE_FLOAT), defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mmkv.getInt(buildKey(key, TYPE_INT), defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mmkv.getLong(buildKey(key, TYPE_LONG), defValue);
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return mmkv.getString(buildKey(key, TYPE_STRING), defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return mmkv.getStringSet(buildKey(key, TYPE_STRING_SET), defValues);
    }

    /**
     * Copies each entry under its typed key, with Double and Set values written through MMKV's
     * encode overloads. Returns the size of the source map, and 0 for a null or empty map.
     */
    public int importFromSharedPreferences(SharedPreferences sp) {
        Map allSPs = sp.getAll();
        if (allSPs == null || allSPs.size() <= 0) {
            return 0;
        }
        Set<Map.Entry> entries = allSPs.entrySet();
        for (Map.Entry entry : entries) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Null keys or values are skipped but still counted in the returned size.
            if (key == null || value == null) {
                continue;
            }
            if (value instanceof Boolean) {
                mmkv.putBoolean(buildTypedKey(key, value), (Boolean) value);
            } else if (value instanceof Integer) {
                mmkv.putInt(buildTypedKey(key, value), (Integer) value);
            } else if (value instanceof Long) {
                mmkv.putLong(buildTypedKey(key, value), (Long) value);
            } else if (value instanceof Float) {
                mmkv.putFloat(buildTypedKey(key, value), (Float) value);
            } else if (value instanceof Double) {
                mmkv.encode(buildTypedKey(key, value), (Double) value);
            } else if (value instanceof String) {
                mmkv.putString(buildTypedKey(key, value), (String) value);
            } else if (value instanceof Set) {
                mmkv.encode(buildTypedKey(key, value), (Set) value);
            }
        }
        return allSPs.size();
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        // The boxed value picks the suffix, so putBoolean("x", true) writes "x@1".
        mmkv.putBoolean(buildTypedKey(key, value), value);
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        mmkv.putFloat(buildTypedKey(key, value), value);
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        mmkv.putInt(buildTypedKey(key, value), value);
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        mmkv.putLong(buildTypedKey(key, value), value);
        return this;
    }

    @Override
    public Editor putString(String key, @Nullable String value) {
        if (value == null) {
            // null 值也写入字符串类型的键
            mmkv.putString(buildTypedKey(key, ""), value);
        }
        // For a non-null string getTypeCode gives TYPE_STRING, so the value lands under "k@6", the
        // key getString reads.
        mmkv.putString(buildTypedKey(key, value), value);
        return this;
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values) {
        // A null set is written under the string-set key, "k@7", which getStringSet reads.
        mmkv.putStringSet(buildKey(key, TYPE_STRING_SET), values);
        return this;
    }

    /**
     * Registering does nothing, so no change callbacks ever fire for this store.
     */
    @Override
    @Deprecated
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {

    }

    @Override
    public Editor remove(String key) {
        // Deletes the raw key under every searched suffix, so one call removes it whatever type it
        // was stored as.
        for (int type : TYPE_SEARCH_ORDER) {
            String typedKey = buildKey(key, type);
            if (mmkv.containsKey(typedKey)) {
                mmkv.remove(typedKey);
            }
        }
        return this;
    }

    @Override
    @Deprecated
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {

    }
}
