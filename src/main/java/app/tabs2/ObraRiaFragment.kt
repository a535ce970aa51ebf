/*
 * Builds a full-screen FrameLayout that holds one ObraRiaWebWidget and returns it as the
 * fragment's view. onCreateView creates the widget with the host activity as context and passes it
 * the "widget_name" and "sport_radar_id" argument strings. Either string is null when the fragment
 * has no arguments or lacks that key.
 */
package app.tabs2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import velnedex.corp.velderio.client.ui.view.event_widgets.ObraRiaWebWidget

/**
 * Hosts one full-screen ObraRiaWebWidget set up from the fragment arguments.
 */
class ObraRiaFragment : Fragment() {
    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requireActivity throws if the fragment is not attached.
        val layout = FrameLayout(requireActivity())
        layout.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val webPlayerWidget = ObraRiaWebWidget(requireActivity())
        webPlayerWidget.setWidgetName(arguments?.getString("widget_name"))
        webPlayerWidget.setObraRiaId(arguments?.getString("sport_radar_id"))
        layout.addView(
            webPlayerWidget,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        return layout
    }
}
