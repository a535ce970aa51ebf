/*
 * Background task that sends all requests in one placement call and applies a response to each
 * request. Its TASK_ID is what AbsBetPlacementHandler recognizes as the placement step.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.network.http.BetHttpException;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.Map;

class BetPlacementTask extends AsyncTask<AsyncTask> {
    static final String TASK_ID = "BetPlacementTask";
    private final Map<String, BetRequest> requestsInternal;

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    public BetPlacementTask(velnedex.corp.velderio.core.ClientContext clientContext, Map<String, BetRequest> requests) {
        super(clientContext);
        this.requestsInternal = requests;
    }

    @Override
    public void onError(Exception exc, AsyncTask.TaskStatus taskStatus) {
        // HTTP failures are rewrapped as BetHttpException carrying the request map before the
        // normal error path; other exceptions pass on unchanged.
        if (exc instanceof HttpException) {
            BetHttpException betHttpException = new BetHttpException(((HttpException) exc).response, exc);
            betHttpException.setRequests(this.requestsInternal);
            super.onError(betHttpException, taskStatus);
            return;
        }
        super.onError(exc, taskStatus);
    }

    @Override
    protected AsyncTask doInBackground() throws Exception {
        Map<String, BetRequest.BetResponse> responses = this.mContext.getUserData().placeBetRequests(this.requestsInternal.values(), null);
        for (BetRequest request : this.requestsInternal.values()) {
            BetRequest.BetResponse betResponse = responses.get(request.ref);
            // A request missing from the reply gets a new FAILED response for its ref, so every
            // request has a response applied.
            if (betResponse == null) {
                betResponse = new BetRequest.BetResponse(request.ref);
                betResponse.setStatus(BetRequest.BetResponse.ResponseStatus.FAILED);
            }
            request.applyResponse(betResponse, this.mContext.getTextProvider());
        }
        return this;
    }
}
