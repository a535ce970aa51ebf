/*
 * Acts as a property delegate on Context that lazily creates one preferences DataStore per
 * delegate instance and then returns that same store on every later read. The store is built from
 * the application context, the given migrations, the corruption handler and the coroutine scope.
 */
package datastore.preferences

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

internal class PreferenceDataStoreSingletonDelegate(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * Volatile makes the unlocked first read see an instance published by another thread.
     */
    @Volatile
    private var INSTANCE: DataStore<Preferences>? = null
    private val lock = Any()

    // Double-checked locking so the store is created only once per delegate
    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> =
        INSTANCE ?: synchronized(lock) {
            // Checked again under the lock, because another thread may have created the store
            // while this one was waiting.
            if (INSTANCE == null) {
                // The application context, not the receiving Context, is what gets passed to the
                // migrations and the file lookup.
                val applicationContext = thisRef.applicationContext
                INSTANCE = PreferenceDataStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations = produceMigrations(applicationContext),
                    scope = scope
                ) {
                    applicationContext.preferencesDataStoreFile(name)
                }
            }
            INSTANCE!!
        }
}
