/*
 * Gives ML Kit one random instance ID, created on first request and then kept in private shared
 * preferences. Later calls read the same value back. The static component tells the Firebase
 * component system that building this store needs an MlKitContext and a Context, and that
 * InstanceIdStoreFactory does the building.
 */
package mlkit.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.util.UUID;

/**
 * Keeps a locally generated instance ID in shared preferences.
 */
public class InstanceIdStore {
  @NonNull
  public static final Component<?> component =
                Component.builder(InstanceIdStore.class)
                        .add(Dependency.required(MlKitContext.class))
                        .add(Dependency.required(Context.class))
                        .factory(InstanceIdStoreFactory.INSTANCE)
                        .build();

  public final Context context;

  public InstanceIdStore(@NonNull Context context) {
      this.context = context;
  }

  public final SharedPreferences getPrefs() {
      // Same file name and private mode every time, so every store built on one app's context
      // reads and writes the same values.
      return context.getSharedPreferences("com.google.mlkit.internal", Context.MODE_PRIVATE);
  }

  @NonNull
  public synchronized String getInstanceId() {
    SharedPreferences prefs = getPrefs();

    String instanceId = prefs.getString("ml_sdk_instance_id", null);
    if (instanceId == null) {
      instanceId = UUID.randomUUID().toString();
      // apply writes to disk in the background, but the in-memory preferences hold the value at
      // once, so the next read returns it.
      prefs.edit().putString("ml_sdk_instance_id", instanceId).apply();
    }
    return instanceId;
  }
}
