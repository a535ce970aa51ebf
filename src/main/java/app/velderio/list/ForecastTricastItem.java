/*
 * Shows a race's forecast and tricast outcome as two optional rows, each with the result text and
 * a currency-prefixed dividend. The item pulls every value from its data in one call to the
 * holder, which binds the forecast row and then the tricast row through the same routine, hiding a
 * row whose result is not available.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.ListItemSevForecastTricastResult;

import java.math.BigDecimal;

public class ForecastTricastItem extends VelderioListItem<ListItemSevForecastTricastResult, ForecastTricastItem.ForecastViewHolder> {
    public ForecastTricastItem(@NonNull ListItemSevForecastTricastResult item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_SEV_LIST_FORECAST_TRICAST_ITEM;
    }

    @Override
    public void bindViewHolder(ForecastViewHolder holder, int position, RecyclerView parent) {
        ListItemSevForecastTricastResult item = getItem2();
        // Argument order matters: forecast values come before tricast values in each pair,
        // matching the first and second parameters of bindPrices.
        holder.bindPrices(item.getCurrency(),
                item.getForecastResult(),
                item.getTricastResult(),
                item.getForecastDividend(),
                item.getTricastDividend(),
                item.isForecastResultAvailable(),
                item.isTricastResultAvailable());
    }

    public static class ForecastViewHolder extends BaseViewHolder {
        /**
         * The first row and its texts are looked up from the forecast ids, the second from the
         * tricast ids.
         */
        public final View firstRow;
        public final View secondRow;
        public final TextView firstName;
        public final TextView secondName;
        public final TextView firstOdds;
        public final TextView secondOdds;

        public ForecastViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            firstRow = itemView.findViewById(ResourceIds3.forecastRow);
            secondRow = itemView.findViewById(ResourceIds3.tricastRow);
            firstName = itemView.findViewById(ResourceIds3.forecastResult);
            secondName = itemView.findViewById(ResourceIds3.tricastResult);
            firstOdds = itemView.findViewById(ResourceIds3.forecastDividend);
            secondOdds = itemView.findViewById(ResourceIds3.tricastDividend);
        }

        @SuppressLint("SetTextI18n")
        public void bindPrices(String currency,
                               String forecastResult,
                               String tricastResult,
                               BigDecimal firstDividend,
                               BigDecimal secondDividend,
                               boolean isFirstResultAvailable,
                               boolean isSecondResultAvailable) {
            // The first row gets the forecast set, the second the tricast set; the two calls are
            // independent, so either row can be hidden alone.
            bindSelection(isFirstResultAvailable, currency, forecastResult, firstDividend, firstRow, firstName, firstOdds);
            bindSelection(isSecondResultAvailable, currency, tricastResult, secondDividend, secondRow, secondName, secondOdds);
        }

        public final void bindSelection(boolean available,
                                        String currency,
                                        String nameResult,
                                        BigDecimal dividend,
                                        View selection,
                                        TextView name,
                                        TextView odds) {
            // When available is false the texts are left unchanged and only the row is hidden.
            if (available) {
                selection.setVisibility(View.VISIBLE);
                // A null or empty result shows a single dash instead of blank space.
                name.setText(StringUtils.isEmpty(nameResult) ? "-" : nameResult);
                // The currency string is joined directly to the formatted dividend with no
                // separator, e.g. a currency "X" and a formatted amount "3.20" give "X3.20";
                // currency must be non-null, since concat is called on it.
                odds.setText(currency.concat(DecimalUtils.formatAmount(dividend)));
            } else {
                // GONE rather than INVISIBLE, so the missing row takes no space in the layout.
                selection.setVisibility(View.GONE);
            }
        }
    }
}
