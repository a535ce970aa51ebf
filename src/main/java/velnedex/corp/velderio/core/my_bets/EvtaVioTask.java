/*
 * Background task that loads one kind of bet list, settled or unsettled, for a date range and
 * count, reporting stages to an ApiListener. The loaded data is wrapped with its DataType in an
 * EvtaVioResult, so a consumer can tell which list a result belongs to. Dates can be changed
 * through setters before a run; the type and count are fixed.
 */
package velnedex.corp.velderio.core.my_bets;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.ApiListener;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData;
import velnedex.corp.velderio.core.tasks.AsyncTask;

public class EvtaVioTask extends AsyncTask<EvtaVioResult> {
    private final DataType mDataType;
    private ApiListener mStageListener;
    private String mFromDate;
    private String mToDate;
    private String mCount;

    /**
     * Count is passed unchanged as a string to loadEvtaVio.
     */
    public EvtaVioTask(ClientContext context, ApiListener stageListener, DataType dataType, String fromDate, String toDate, String count) {
        super(context);
        mStageListener = stageListener;
        mDataType = dataType;
        mFromDate = fromDate;
        mToDate = toDate;
        mCount = count;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public String getFromDate() {
        return mFromDate;
    }

    @Override
    protected EvtaVioResult doInBackground() throws Exception {
        final EvtaVioData result = mContext.getUserData().loadEvtaVio(mDataType, mFromDate, mToDate, mCount, mStageListener);
        return new EvtaVioResult(mDataType, result);
    }

    public void setFromDate(String mFromDate) {
        this.mFromDate = mFromDate;
    }

    public void setToDate(String mToDate) {
        this.mToDate = mToDate;
    }

    public enum DataType {
        /**
         * The string field holds the lowercase key for each kind, separate from the enum's
         * built-in name().
         */
        SETTLED("settled"),
        NOT_SETTLED("unsettled");

        public final String name;

        DataType(String name) {
            this.name = name;
        }

        /**
         * Builds a fresh two-element array on each call.
         */
        public static DataType[] getAll() {
            return new DataType[]{SETTLED, NOT_SETTLED};
        }
    }
}
