/*
 * Shows a fragment as a material bottom sheet that also acts as an entry in the app's navigator.
 * On attach it reads its layer from the "layer_arg" argument or from the page type, finds the
 * navigator, and registers itself and any child NavigationEntry fragments; on detach it
 * unregisters itself. A presenter is made in onCreate, or taken back from PresenterCache using the
 * id saved in onSaveInstanceState, bound in onStart, and given the view interface again when the
 * sheet collapses or hides. The dialog's show listener sets up the sheet behavior that subclasses
 * reach through bottomSheetBehavior, and the argument helpers read and write the fragment's
 * arguments bundle.
 */
package app.dialogs


import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.Callback
import velnedex.corp.velderio.core.NavigationUtils
import velnedex.corp.velderio.core.Presenter
import velnedex.corp.velderio.core.PresenterCache
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.NavigationStateUtils
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType

import java.io.Serializable
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * P is the presenter type and V is the view interface handed to it on attach and when the sheet
 * settles.
 */
abstract class BottomSheetFragment<P : Presenter<V>, V : NavigationEntry?>() : BottomSheetDialogFragment(), NavigationEntry {
    /**
     * Set in onCreate and read by the lifecycle hooks and by SheetStateCallback; the private
     * setter stops subclasses from swapping it.
     */
    var presenter: P? = null
        private set
    private var navigation: Navigator? = null
    private var layer: PageType.LayerType? = null
    private var contentView: ViewGroup? = null
    private var handler: Handler? = null
    private var transitionDuration: Long = 0
    private var dismissing = false
    private var restored = false
    private var skipAnimation = false
    /**
     * Copy-on-write so the layout listener from onViewCreated can iterate while callbacks are
     * being added; being a set, a callback added twice is stored and run once.
     */
    private val layoutListeners = CopyOnWriteArraySet<NavigationEntry.NavigationCallback>()
    private var closing = false
    private var pendingAction: Runnable? = null
    /**
     * Assigned only in configureSheet, when the dialog is shown and the sheet view is found;
     * reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Called from onCreate only when no cached presenter was recovered.
     */
    abstract fun createPresenter(velderioClient: ClientContext): P
    abstract val viewInterface: V

    /**
     * Resets per-attach flags so a re-attached instance starts fresh; the string under "layer_arg"
     * must match a LayerType constant name or valueOf throws IllegalArgumentException, and when it
     * is absent the page type's layer is used.
     */
    private fun initialize(context: Context) {
        handler = Handler()
        transitionDuration = context.resources.getInteger(R.integer.layout_detail).toLong()
        restored = false
        skipAnimation = false
        closing = false
        pendingAction = null
        val layer = getStringArgument("layer_arg")
        this.layer = if (layer == null) getType().layer else PageType.LayerType.valueOf(layer)
        // Runs last, so an overriding initNavigation already sees the layer set.
        initNavigation()
    }

    /**
     * The default takes the screen target from NavigationHolder; if that is null, registration in
     * onAttach and onDetach is skipped.
     */
    open fun initNavigation() {
        navigation = NavigationHolder.getInstance().screenTarget
    }

    open fun bindPresenter() {
        if (presenter != null) {
            presenter!!.onViewAttached(viewInterface)
        }
    }

    open fun unbindPresenter() {
        if (presenter != null) {
            presenter!!.onStart()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must come before registration because initialize is what sets navigation.
        initialize(context)
        if (navigation != null) {
            navigation!!.addEntry(this)
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Child fragments that are navigation entries join the same navigator as this sheet.
        if (childFragment is NavigationEntry) {
            if (navigation != null) {
                navigation!!.addEntry(childFragment as NavigationEntry?)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, the id stored by onSaveInstanceState is used to take the earlier
        // presenter back from the cache.
        if (savedInstanceState != null) {
            presenter = PresenterCache.takePresenter<P>(savedInstanceState.getInt(KEY_PRESENTER_ID))
        }
        // Covers both a fresh start and a cache miss, so presenter is non-null once onCreate
        // returns.
        if (presenter == null) {
            presenter = createPresenter(VelderioClient.getInstance())
        }
    }

    override fun onStart() {
        super.onStart()
        bindPresenter()
    }

    override fun onStop() {
        super.onStop()
        unbindPresenter()
    }

    /**
     * Unregisters from the navigator and resets the presenter's phase timer, if the presenter
     * returns one.
     */
    override fun onDetach() {
        super.onDetach()
        if (navigation != null) {
            navigation!!.removeEntry(this)
        }
        if (presenter != null) {
            presenter!!.phaseTimer?.reset()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the presenter in the cache and keeps the returned id so onCreate can recover the
        // same instance.
        outState.putInt(KEY_PRESENTER_ID, PresenterCache.cachePresenter(presenter))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = BottomSheetDialog(requireContext(), this.theme)
        // The listener runs when the dialog is shown, by which point the sheet view exists and its
        // behavior can be fetched.
        dialog.setOnShowListener({ dialogInterface: DialogInterface -> this.configureSheet(dialogInterface) })
        return dialog
    }

    /**
     * Makes the window background transparent and the outside-touch overlay clickable, then opens
     * the sheet fully expanded at offset 0 with peek height 0 and hiding allowed, so dragging it
     * down leaves no visible peek.
     */
    private fun configureSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog: BottomSheetDialog = dialogInterface as BottomSheetDialog
        val window: Window? = bottomSheetDialog.getWindow()
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val sheet: View? = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val overlay: View? = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.touch_outside)
        if (overlay != null) {
            overlay.setClickable(true)
        }
        if (sheet != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(sheet)
            bottomSheetBehavior.setExpandedOffset(0)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.setPeekHeight(0)
            bottomSheetBehavior.setHideable(true)
            // Lets the presenter hear when the sheet collapses or hides.
            bottomSheetBehavior.addBottomSheetCallback(SheetStateCallback(this))
        }
    }

    open fun close(animated: Boolean): Boolean {
        // A fragment that is not added reports success without asking the navigator; otherwise the
        // navigator decides the result, and navigation must be non-null here or the !! throws.
        return if (!isAdded) true else navigation!!.closeEntry(this, animated)
    }

    override fun addNavigationCallback(callback: NavigationEntry.NavigationCallback) {
        layoutListeners.add(callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root must be a ViewGroup or this cast throws ClassCastException.
        contentView = view as ViewGroup
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Each layout change of the root view runs every registered navigation callback.
                for (listener in layoutListeners) {
                    listener.run()
                }
            }
        })
    }

    override fun isDialog(): Boolean {
        return NavigationStateUtils.isModal(this)
    }

    override fun getLayerType(): PageType.LayerType? {
        return layer
    }

    override fun isPersistent(): Boolean {
        return false
    }

    override fun getNavigation(): Navigator? {
        return navigation
    }

    override fun performAction() {
        // Only presenters that implement Callback react; for others this does nothing.
        if (presenter is Callback) {
            (presenter as Callback).execute()
        }
    }

    override fun canGoBack(): Boolean {
        return NavigationStateUtils.canGoBack(this)
    }

    override fun isExternalPage(): Boolean {
        return false
    }

    override fun onBackRequested(): Boolean {
        return false
    }

    override fun onCloseRequested(): Boolean {
        // A close request always asks for an animated close.
        return close(true)
    }

    override fun getStringArgument(key: String): String? {
        val arguments: Bundle? = getArguments()
        return if (arguments == null) null else arguments.getString(key)
    }

    override fun getBooleanArgument(key: String, defaultValue: Boolean): Boolean {
        val arguments: Bundle? = getArguments()
        // The containsKey check makes defaultValue apply only when the key is absent, since
        // Bundle.getBoolean returns false for a missing key.
        return if (arguments == null || !arguments.containsKey(key)) defaultValue else arguments.getBoolean(key)
    }

    override fun getIntArgument(key: String, defaultValue: Int): Int {
        val arguments: Bundle? = getArguments()
        // Same absent-key rule as getBooleanArgument, since Bundle.getInt would return 0 for a
        // missing key.
        return if (arguments == null || !arguments.containsKey(key)) defaultValue else arguments.getInt(key)
    }

    override fun putIntArgument(key: String, value: Int): Boolean {
        val arguments: Bundle? = getArguments()
        // With no bundle nothing is stored and false is returned.
        return if (arguments == null) false else {
            arguments.putInt(key, value)
            true
        }
    }

    override fun putStringArgument(key: String, value: String?): Boolean {
        var arguments: Bundle? = getArguments()
        // Unlike putIntArgument, a missing bundle is created and set as the arguments.
        if (arguments == null) {
            arguments = Bundle()
            setArguments(arguments)
        }
        arguments.putString(key, value)
        return true
    }

    override fun getSerializableArgument(key: String): Serializable? {
        val arguments: Bundle? = getArguments()
        return if (arguments == null) null else arguments.getSerializable(key)
    }

    override fun putSerializableArgument(key: String, value: Serializable?) {
        // Without an arguments bundle the value is dropped.
        getArguments()?.putSerializable(key, value)
    }

    /**
     * Returns false both when there is no bundle and when the key is absent, so true means
     * something was removed.
     */
    override fun removeArgument(key: String): Boolean {
        val arguments: Bundle? = getArguments()
        if (arguments == null || !arguments.containsKey(key)) {
            return false
        }
        arguments.remove(key)
        return true
    }

    /**
     * Keeps only String values and skips the rest; for example a bundle {a="x", b=3} yields
     * {a="x"}, and no bundle yields an empty map rather than null.
     */
    override fun getStringArguments(): Map<String, String>? {
        val arguments: Bundle? = getArguments()
        if (arguments == null) {
            return emptyMap<String, String>()
        }
        val response: MutableMap<String, String> = HashMap<String, String>()
        for (key in arguments.keySet()) {
            val value: Any? = arguments.get(key)
            if (value is String) {
                response.put(key, value)
            }
        }
        return response
    }

    override fun runWhenResumed(`do`: Runnable) {
        NavigationUtils.runOnNavigation(this, `do`)
    }

    fun isNavigationAvailable(): Boolean {
        return NavigationUtils.isNavigationAvailable(this)
    }

    override fun getSavedState(): Fragment.SavedState? {
        // Captured through the parent fragment manager, so the fragment must currently be added to
        // it.
        return getParentFragmentManager().saveFragmentInstanceState(this)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun isClosing(): Boolean {
        // True if any one of the three flags holds.
        return dismissing || isRemoving || closing
    }

    override fun isVisible2(): Boolean {
        return close(true)
    }

    override fun runNow(action: Runnable) {
        NavigationUtils.runWhenIdle(this, action)
    }

    override fun post2(action: Runnable) {
        NavigationUtils.runAfterNavigation(this, action)
    }

    override fun postDelayed2(action: Runnable, delayMillis: Long) {
        NavigationUtils.runDelayed(this, action, delayMillis)
    }

    override fun showDialogOrRun(dialogTag: String, dialogId: Int, action: Runnable) {
        NavigationUtils.showDialogThen(this, dialogTag, dialogId, action)
    }

    // Notifies the presenter once the sheet is collapsed or hidden.
    private class SheetStateCallback<P : Presenter<V>, V : NavigationEntry?>(private val fragment: BottomSheetFragment<P, V>) : BottomSheetBehavior.BottomSheetCallback() {
        /**
         * Collapsed counts too, because with peek height 0 a collapsed sheet shows nothing.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                if (fragment.presenter != null) {
                    fragment.presenter!!.onViewReady(fragment.viewInterface)
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the presenter's cache id.
         */
        private val KEY_PRESENTER_ID: String? = "presenter_id_key"
    }
}
