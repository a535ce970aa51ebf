package constraints

import android.content.Context
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import network.NetworkState

/**
 * The trackers can be passed in; the defaults are built on the application context, so holding
 * them does not keep an activity alive.
 */
class ConstraintTrackers(
    val context: Context,
    taskExecutor: TaskExecutor,
    val batteryChargingTracker: Interceptor2<Boolean?> = BatteryChargingTracker(
        context.applicationContext,
        taskExecutor
    ),
    val batteryNotLowTracker: BatteryNotLowTracker = BatteryNotLowTracker(
        context.applicationContext,
        taskExecutor
    ),
    val networkStateTracker: Interceptor2<NetworkState?> = NetworkStateTracker.create(
        context.applicationContext,
        taskExecutor
    ),
    val storageNotLowTracker: Interceptor2<Boolean?> = StorageNotLowTracker(
        context.applicationContext,
        taskExecutor
    ),
)
