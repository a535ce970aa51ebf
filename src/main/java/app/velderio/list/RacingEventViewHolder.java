/*
 * Shows a racing event as a one-line, ellipsized summary made from the race name, country and
 * participant names. Tapping that text reports the event's removal through the race listener. The
 * constructor limits both the price and title text to one line before any bind.
 */
package app.velderio.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.NextRacesListItem;

public class RacingEventViewHolder extends RacingSummaryViewHolder {

    public RacingEventViewHolder(final View itemView) {
        super(itemView);
        configureSingleLine(priceText);
        configureSingleLine(titleText);
    }

    /**
     * Returns null for a null event. With race info, name Ascot and country GB give "Ascot - GB "
     * plus the racing suffix, while an empty country leaves just the name. Joined participant
     * names follow after a comma, or stand alone when nothing comes before them.
     */
    public static String buildEventTitle(final Context ctx, final Event event) {
        String result = null;
        if (event != null) {
            if(event.getRaceInfo() != null) {
                result = event.getRaceInfo().getName();
                String country = event.getRaceInfo().getCountry();
                if (!StringUtils.isEmpty(country)) {
                    result = (StringUtils.isEmpty(result) ? "" : (result + " - ")) + country + " ";
                    result += ctx.getString(StringRes.racing_title_suffix);
                }
            }

            String horses = EventUtils.joinNames(event.getParticipants());
            if (!StringUtils.isEmpty(horses)) {
                result = StringUtils.isEmpty(result) ? horses : (result + ", " + horses);
            }
        }
        return result;
    }

    @Override
    public void bindContent(@NonNull final EventRacingListItem item, final NextRacesListItem.RaceListener type) {
        priceText.setText(buildEventTitle(itemView.getContext(), item.getEvent()));
        priceText.setOnClickListener(v -> {
            type.onEventRemoved(item);
        });
    }

    /**
     * One line, cut with an ellipsis at the end.
     */
    public final void configureSingleLine(final TextView view) {
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }
}
