/*
 * Background task that loads bet totals for a date range from user data, passing null as the third
 * argument. setToDate can change the end date after construction, which affects later background
 * runs; the start date stays fixed.
 */
package velnedex.corp.velderio.core.my_bets;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;
import velnedex.corp.velderio.core.tasks.AsyncTask;

public class EvtaVioStatisticsTask extends AsyncTask<EvtaVioTotals> {
    
    private String mFromDate;
    private String mToDate;

    public EvtaVioStatisticsTask(ClientContext clientContext, String fromDate, String toDate) {
        super(clientContext);
        this.mFromDate = fromDate;
        this.mToDate = toDate;
    }

    @Override
    protected EvtaVioTotals doInBackground() throws Exception {
        return mContext.getUserData().loadEvtaVioTotals(mFromDate, mToDate, null);
    }

    public void setToDate(String mToDate) {
        this.mToDate = mToDate;
    }
}
