/*
 * Immutable holder that pairs loaded EvtaVioData with the EvtaVioTask.DataType it was loaded as;
 * callers read the data back through getData.
 */
package velnedex.corp.velderio.core.my_bets;

import velnedex.corp.velderio.core.my_bets.data.EvtaVioData;

public class EvtaVioResult {

    private final EvtaVioTask.DataType mDataType;
    private final EvtaVioData mData;

    public EvtaVioResult(EvtaVioTask.DataType dataType, EvtaVioData data) {
        mDataType = dataType;
        mData = data;
    }

    public EvtaVioData getData(){
        return mData;
    }
}
