/*
 * Shows a race's non-runners as one comma-separated line of participant names.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.ListItemNonRunners;

import java.util.List;

public class NonRunnersItem extends VelderioListItem<ListItemNonRunners, NonRunnersItem.NonRunnersViewHolder> {
    public NonRunnersItem(@NonNull ListItemNonRunners item) {
        super(item);
    }

    @Override
    public String getId() {
        // Uses the class name, so every instance of this item shares one id.
        return getClass().getName();
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_SEV_LIST_NON_RUNNERS_ITEM;
    }

    @Override
    public void bindViewHolder(NonRunnersViewHolder holder, int position, RecyclerView parent) {
        holder.setRunners(getItem2().getNonRunners());
    }

    public static class NonRunnersViewHolder extends BaseViewHolder {
        public final TextView runnersText;

        public NonRunnersViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            this.runnersText = itemView.findViewById(ResourceIds3.nonRunnersText);
        }

        public void setRunners(List<Participant> runners) {
            // Cleared first because the loop only appends, and a recycled holder would otherwise
            // keep earlier names.
            runnersText.setText("");
            for (int i = 0; i < runners.size(); i++) {
                // The separator goes before every name but the first, so names A, B and C read "A,
                // B, C"; an empty list leaves the text blank.
                if (i == 0) {
                    runnersText.append(runners.get(i).getName());
                } else {
                    runnersText.append(", " + runners.get(i).getName());
                }
            }
        }
    }
}
