package app.jalvedor.settings

import androidx.annotation.StringRes
import velnedex.corp.velderio.client.R

/**
 * Which odds changes are accepted on placement: none, only higher odds, or any.
 */
enum class AcceptOddsChanges(@StringRes val titleRes: Int) {
    NO(R.string.accept_changes_none),
    HIGHER(R.string.accept_changes_higher),
    YES(R.string.accept_changes_any),
}
