/*
 * Binds one inbox message to its row views. The title and link are converted from HTML to plain,
 * trimmed text. Either an unread marker or a relative date is shown, depending on the read flag,
 * and a creation time is appended when one exists. The view holder looks up its five child views
 * once, and bindViewHolder fills them on every bind. That is why each visibility is set explicitly
 * in both branches, so a recycled row keeps nothing from an earlier message.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.TimeUtils;
import velnedex.corp.velderio.core.data.InboxListItemData;
import velnedex.corp.velderio.core.DateUtils;
import velnedex.corp.velderio.core.OddsFormatter;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class InboxMessageItem extends VelderioListItem<InboxListItemData, InboxMessageItem.InboxMessageViewHolder> {

    public InboxMessageItem(@NonNull InboxListItemData item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.INBOX_MESSAGE;
    }
    
    @Override
    public void bindViewHolder(InboxMessageViewHolder holder, int position, RecyclerView parent) {
        InboxListItemData item = getItem();
        
        // Html.fromHtml followed by toString drops the markup and keeps only the text, so tags or
        // entities in the title are not shown literally. trim removes surrounding whitespace, such
        // as trailing line breaks the conversion can add.
        Spanned titleHtml = Html.fromHtml(item.getTitle());
        holder.titleView.setText(titleHtml.toString().trim());

        Spanned linkHtml = Html.fromHtml(item.getLink());
        holder.linkView.setText(linkHtml.toString().trim());
        
        holder.unreadView.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
        
        // The relative date is shown only while the unread marker is hidden.
        if (holder.unreadView.getVisibility() != View.VISIBLE) {
            Date currentDate = TimeUtils.now();
            holder.dateView.setVisibility(View.VISIBLE);

            // The message id is used here as a millisecond timestamp. Today is checked before
            // yesterday, and anything older falls through to a day count.
            if (DateUtils.isToday(new Date(item.getMessageId()), currentDate))
                holder.dateView.setText(StringRes.today);
            else if (DateUtils.isYesterday(new Date(item.getMessageId()), currentDate))
                holder.dateView.setText(StringRes.yesterday);
            else {
                // The count is whole 24-hour periods, truncated by toDays. For example, a message
                // 71 hours old gives 2, which is inserted at the {days_ago} placeholder.
                String daysDateText = holder.itemView.getResources().getString(StringRes.daysAgo)
                        .replace("{days_ago}", String.valueOf(TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - item.getMessageId())));
                holder.dateView.setText(daysDateText);
            }
        } else
            holder.dateView.setVisibility(View.GONE);

        if (item.getCreatedTime() > 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            // The separator is prepended so the time reads as a continuation of the date text. A
            // created time of zero or less hides the view instead.
            String creationText = " | " + holder.itemView.getResources().getString(StringRes.inboxDateFormat);
            creationText = creationText.replace("{date}", OddsFormatter.formatDate(item.getCreatedTime()));
            holder.timeView.setText(creationText);
        } else
            holder.timeView.setVisibility(View.GONE);

        // The listener is replaced on every bind, so a recycled holder never calls back the
        // message it showed before.
        holder.itemView.setOnClickListener(v -> item.notifyCallback());
    }

    public static class InboxMessageViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView linkView;
        public View unreadView;
        public TextView dateView;
        public TextView timeView;

        public InboxMessageViewHolder(View convertView, ItemType itemType) {
            super(convertView, itemType);

            titleView = convertView.findViewById(ResourceIds3.inboxTitle);
            linkView = convertView.findViewById(ResourceIds3.inboxLink);
            unreadView = convertView.findViewById(ResourceIds3.inboxUnread);
            dateView = convertView.findViewById(ResourceIds3.inboxDate);
            timeView = convertView.findViewById(ResourceIds3.inboxTime);
        }
    }
}
