/*
 * Holds the views of a summary row: a container, title, subtitle and value texts, and a detail
 * text of the app's BaseTextView type. Each view is looked up once when the holder is created, so
 * binding code can set them directly. The root and item type are passed on unchanged to
 * BaseViewHolder.
 */
package evtavio;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.view.BaseTextView;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.BaseViewHolder;

public class SummaryViewHolder extends BaseViewHolder {
    public final LinearLayout container;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView valueText;
    public final BaseTextView detailText;

    public SummaryViewHolder(final View root, final ItemType type) {
        super(root, type);
        container = root.findViewById(ResourceIds3.summary_container);
        titleText = root.findViewById(ResourceIds3.summary_title);
        subtitleText = root.findViewById(ResourceIds3.summary_subtitle);
        valueText = root.findViewById(ResourceIds3.summary_value);
        detailText = root.findViewById(ResourceIds3.summary_detail);
    }
}
