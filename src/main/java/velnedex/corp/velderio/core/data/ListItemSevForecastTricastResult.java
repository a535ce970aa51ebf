/*
 * Snapshot of an event category's forecast and tricast results, dividends and availability flags,
 * taken once in the constructor along with a currency string for display. The stored types are
 * strings, BigDecimals and primitives, all immutable, so later changes to the category do not show
 * here. Each getter returns its stored field unchanged.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;

import java.math.BigDecimal;

public class ListItemSevForecastTricastResult extends BaseListItem
{
    private final String mCurrency;
    private final String mForecastResult;
    private final String mTricastResult;
    private final BigDecimal mForecastDividend;
    private final BigDecimal mTricastDividend;
    private final boolean mForecastResultAvailable;
    private final boolean mTricastResultAvailable;

    /**
     * The category must be non-null because it is read at once. The currency is kept as given.
     */
    public ListItemSevForecastTricastResult(String currency, Event.EventCategory category)
    {
        // The id is the simple class name, so every instance of this row shares the same id.
        super(ListItemSevForecastTricastResult.class.getSimpleName());
        mCurrency = currency;
        mForecastResult = category.getForecastResult();
        mTricastResult = category.getTricastResult();
        mForecastDividend = category.getForecastDividend();
        mTricastDividend = category.getTricastDividend();
        mForecastResultAvailable = category.isForecastResultAvailable();
        mTricastResultAvailable = category.isTricastResultAvailable();
    }

    @Override
    public ItemType getType()
    {
        return ItemType.HORSE_RACING_CAST_RESULT;
    }

    public String getCurrency()
    {
        return mCurrency;
    }

    public BigDecimal getForecastDividend()
    {
        return mForecastDividend;
    }

    public String getForecastResult()
    {
        return mForecastResult;
    }

    public BigDecimal getTricastDividend()
    {
        return mTricastDividend;
    }

    public String getTricastResult()
    {
        return mTricastResult;
    }

    public boolean isForecastResultAvailable()
    {
        return mForecastResultAvailable;
    }

    public boolean isTricastResultAvailable()
    {
        return mTricastResultAvailable;
    }
}
