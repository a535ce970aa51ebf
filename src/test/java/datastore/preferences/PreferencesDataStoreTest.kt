/*
 * Checks the preferencesDataStore delegate. A value edited through the store is read back from its
 * data flow. The same store is returned through the application and through its
 * applicationContext, and it is kept in a file under the app's datastore folder.
 */
package datastore.preferences

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * This delegate is declared once at top level, so both reads compared by assertSame go through it.
 */
private val Context.settings by preferencesDataStore("settings")

/** The typed key-value store per file: one store per name, kept in "<name>.preferences_pb". */
@RunWith(RobolectricTestRunner::class)
class PreferencesDataStoreTest {

    @Test
    fun valueIsWrittenToTheNamedFileAndReadBack() = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        val oddsFormat = stringPreferencesKey("oddsFormat")
        context.settings.edit { it[oddsFormat] = "fractional" }
        assertEquals("fractional", context.settings.data.first()[oddsFormat])
        assertSame(context.settings, context.applicationContext.settings)
        assertTrue(context.preferencesDataStoreFile("settings").path.endsWith("datastore/settings.preferences_pb"))
        // The file already exists because edit suspends until the change has been written.
        assertTrue(context.preferencesDataStoreFile("settings").exists())
    }
}
