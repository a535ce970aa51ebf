/*
 * Bundles the WorkManager trackers for charging, battery-not-low, network state and
 * storage-not-low, all built from one context and task executor. Each tracker is a constructor
 * parameter with a default value, so a caller can pass in its own instance and otherwise gets the
 * stock tracker.
 */
package constraints

import android.content.Context
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.BatteryChargingTracker
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.constraints.trackers.NetworkStateTracker
import androidx.work.impl.constraints.trackers.StorageNotLowTracker

class ConstraintTrackers(
    val context: Context,
    taskExecutor: TaskExecutor,
    val batteryChargingTracker: ConstraintTracker<Boolean> = BatteryChargingTracker(
        context.applicationContext,
        taskExecutor
    ),
    val batteryNotLowTracker: BatteryNotLowTracker = BatteryNotLowTracker(
        context.applicationContext,
        taskExecutor
    ),
    val networkStateTracker: ConstraintTracker<NetworkState> = NetworkStateTracker(
        context.applicationContext,
        taskExecutor
    ),
    val storageNotLowTracker: ConstraintTracker<Boolean> = StorageNotLowTracker(
        context.applicationContext,
        taskExecutor
    ),
)
