/*
 * Holds a list row whose layout provides a frame container, looked up once when the holder is
 * built so callers can place content inside it.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.FrameLayout
import velnedex.corp.velderio.client.ResourceIds3

class FrameLayoutViewHolder(itemView: View, type: ItemType?) :
    BaseViewHolder(itemView, type) {

    val frameLayout: FrameLayout =
        itemView.findViewById<View>(ResourceIds3.frameContainer) as FrameLayout
}
