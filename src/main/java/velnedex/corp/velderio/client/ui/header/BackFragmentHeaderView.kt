/*
 * Builds a header whose inherited title is recoloured with the header title colour and which gets
 * a BACK action at construction. Every icon view it creates is a FontIconView styled through
 * MainFragmentHeaderView.styleTextButton with the header icon colour.
 */
package velnedex.corp.velderio.client.ui.header

import app.tabs.HeaderView
import android.content.Context
import android.widget.TextView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ui.view.FontIconView
import resources.ResourceUtils

class BackFragmentHeaderView(context: Context) : DefaultFragmentHeaderView(context) {
    init {
        titleView.setTextColor(ResourceUtils.getColor(context, ResourceIds2.headerTitleColor))
        addIcon(HeaderView.HeaderAction.BACK)
    }

    override fun createIconView(icon: HeaderView.HeaderAction): TextView {
        return MainFragmentHeaderView.styleTextButton(context, FontIconView(context), ResourceIds2.headerIconColor)
    }
}
