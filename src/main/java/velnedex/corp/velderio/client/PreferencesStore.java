/*
 * Stores and reads app settings in the default shared preferences of the given Android context,
 * and opens bundled asset and raw resource streams. Each method fetches the shared preferences
 * again, so this object caches no preference state. Objects are saved as JSON strings through one
 * Gson instance and read back either by class or by full generic type. Some writes use commit,
 * which blocks until the data is saved, and others use apply, which saves in the background.
 */
package velnedex.corp.velderio.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.KeyValueStore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

public class PreferencesStore implements KeyValueStore {

    /**
     * Source of the shared preferences, assets and resources that every method uses.
     */
    public final Context context;
    public final Gson gson;

    public PreferencesStore(ClientContext clientContext, @NonNull Context context) {
        this.context = context;
        // Gson with default settings; the JSON that putObject writes is read back by getObject and
        // getTyped through this same instance.
        gson = new GsonBuilder().create();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Commit writes to disk before returning. putStringValue and putBooleanValue use apply,
        // which returns before the write finishes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    @Override
    public void putString(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    @Override
    public void clearAll() {
        // Removes every key in the default preferences file, including keys written by other code
        // that shares it, and blocks until the file is saved.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }


    @Override
    public void putStringValue(@NonNull String key, @NonNull String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    @Override
    public void putBooleanValue(@NonNull String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();

    }

    @Override
    public void putStringSet(@NonNull String key, @NonNull Set<String> value) {
        // Android requires that the passed set not be modified afterwards, because the store may
        // keep that same instance.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key, value).apply();
    }


    @NonNull
    @Override
    public String getString(@NonNull String key, @NonNull String defaultValue) {
        // Returns defaultValue when the key is missing; a key stored with another type makes
        // Android throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    @NonNull
    @Override
    public Set<String> getStringSet(@NonNull String key, @NonNull Set<String> defaultValue) {
        // The returned set must not be modified; when the key is absent, the given default is
        // returned.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, defaultValue);
    }

    @Override
    public void removeValue(@NonNull String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    @Nullable
    @Override
    public <T> T getObject(String key, Class<T> T) {
        String result = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        // A missing key yields a null string, which Gson turns into a null result instead of
        // throwing.
        return gson.fromJson(result, T);

    }

    @Nullable
    @Override
    public <T> T getTyped(String key, Type typeOfT) {
        String result = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        // typeOfT can carry generic parameters, such as a list's element type, which a plain Class
        // cannot express.
        return gson.fromJson(result, typeOfT);
    }

    @Override
    public void putObject(String key, Object object) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, gson.toJson(object));
        // apply returns at once, yet reads in the same process already see the new JSON string.
        editor.apply();
    }

    @Override
    public void putLong(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);

    }

    @Override
    public void putInt(@NonNull String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();

    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);

    }

    @Override
    public Collection<String> getAllKeys() {
        // Returns the key set of the map from getAll; Android documents that this map must not be
        // modified.
        return PreferenceManager.getDefaultSharedPreferences(context).getAll().keySet();
    }

    @Nullable
    @Override
    public InputStream openStream(String path) {
        try {
            // A missing or unreadable asset is logged and returned as null, so callers must check
            // for null and close the stream themselves.
            return context.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    @Override
    public InputStream openStreamById(int id) {
        try {
            // An unknown resource id is logged and returned as null instead of being thrown.
            return context.getResources().openRawResource(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
