/*
 * Maps a store name to its file by appending ".preferences_pb", so "settings" becomes
 * "settings.preferences_pb" in the datastore directory.
 */
package datastore.preferences

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

public fun Context.preferencesDataStoreFile(name: String): File =
    this.dataStoreFile("$name.preferences_pb")
