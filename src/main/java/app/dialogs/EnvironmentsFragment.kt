/*
 * Hosts a Compose debug screen for choosing environments inside a dialog that fills the window.
 * DebugSettingsViewModel supplies the state, which renderEnvScreen draws, and user actions go back
 * to viewModel.onAction. One-off effects from the ViewModel are collected in onViewCreated. Toasts
 * go to navigation, and a restart request relaunches the app's launch activity in a fresh task,
 * finishes this activity and then exits the process. The ViewModel also gets a callback that
 * reruns the App's onPreCreate to reset the client.
 */
package app.dialogs

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import app.debug.DebugSettingsViewModel
import app.debug.EnvScreenEffect
import app.debug.EnvironmentsUiState
import app.debug.renderEnvScreen
import app.platform.collectIn
import app.velderio.compose.AbstractComposeFragment
import velnedex.corp.velderio.client.App
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType
import androidx.compose.material3.Surface

internal class EnvironmentsFragment() : AbstractComposeFragment<DebugSettingsViewModel, EnvironmentsUiState>(
    DebugSettingsViewModel::class.java
) {
    @Composable
    override fun renderContent(state: EnvironmentsUiState) {
        Surface {
            renderEnvScreen(state, viewModel::onAction)
        }
    }

    /**
     * The ViewModel is built from the activity's application, the VelderioClient singleton and a
     * callback. Whenever the ViewModel invokes that callback, resetClient runs.
     */
    override fun createViewModel(
        application: Application,
        clientContext: ClientContext
    ): DebugSettingsViewModel {
        val activityApplication = requireActivity().application
        val appHolder = VelderioClient.getInstance()
        return DebugSettingsViewModel(activityApplication, appHolder, object : () -> kotlin.Unit {
            override fun invoke(): kotlin.Unit {
                resetClient()
            }
        })
    }

    fun restartApp() {
        val activity = getActivity()
        // Relaunching needs an activity to finish, so a detached fragment does nothing.
        if (activity == null) {
            return
        }
        val handler = Handler(Looper.getMainLooper())
        // Posting to the main looper defers the relaunch until the current effect handler has
        // returned. The same handler is passed along so the process exit is queued after the
        // relaunch.
        handler.post(object : Runnable {
            override fun run() {
                Companion.relaunchApp(activity, handler)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            // The dialog fills the window, and no frame shows behind the content.
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection is bound to the view lifecycle owner rather than the fragment, which ties
        // effect handling to the lifetime of this view.
        viewModel.effects.collectIn(getViewLifecycleOwner()) { effect ->
            when (effect) {
                is EnvScreenEffect.ShowToast -> getNavigation().showMessage(effect.message, false)
                EnvScreenEffect.RestartApp -> onRestartRequested()
            }
        }
    }

    fun onRestartRequested() {
        restartApp()
    }

    override fun getType(): PageType {
        return PageType.NONE
    }

    /**
     * The base handling still runs, but true is always returned, so the back press counts as
     * handled.
     */
    override fun onBackRequested(): Boolean {
        super.onBackRequested()
        return true
    }

    fun resetClient() {
        // The cast fails with ClassCastException if the application object is not an App.
        val context = requireActivity().application as App
        context.onPreCreate()
    }

    companion object {
        private fun relaunchApp(activity: FragmentActivity, handler: Handler) {
            // The application context is used so starting the activity does not depend on the
            // activity that is about to finish.
            val context = activity.applicationContext
            val launchIntent: Intent? = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())
            // makeRestartActivityTask builds an intent that clears any existing task and starts
            // the given component as its new root.
            context.startActivity(Intent.makeRestartActivityTask(launchIntent?.getComponent()))
            activity.finish()

            // Ends the current process once the restarted task has been launched.
            handler.post(object : Runnable {
                override fun run() {
                    Companion.killProcess()
                }
            })
        }

        private fun killProcess() {
            // Runtime.exit(0) ends the whole process with status 0, after running shutdown hooks.
            Runtime.getRuntime().exit(0)
        }
    }
}
