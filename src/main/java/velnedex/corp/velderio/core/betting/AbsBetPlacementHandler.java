/*
 * Drives bet placement to completion by polling status until no request is pending. Each finished
 * placement or status task calls onResult, which collects requests whose response is PENDING; with
 * none left, finish builds a summary and hands it to updateRequests and then onPlacementSuccess.
 * Otherwise a BetStatusTask is scheduled after the largest response delay with this handler as
 * listener, repeating the cycle. Task errors reach onPlacementError with a fresh summary;
 * subclasses supply the summary and the three callbacks.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class AbsBetPlacementHandler implements AsyncTask.TaskListener<AsyncTask> {
    private AbsBetPlacementHandler mPendingListener;
    final ClientContext context;
    final List<Bet2> pickedBets;
    final Map<String, BetRequest> requests;

    public abstract BetPlacementSummaryData createSummary();

    public abstract void onPlacementError(BetPlacementSummaryData summary, AsyncTask.TaskStatus taskStatus, Exception exc);

    public abstract void onPlacementSuccess(List<Bet2> bets, Map<String, BetRequest> requests, BetPlacementSummaryData summary);

    public abstract void updateRequests(Map<String, BetRequest> requests, BetPlacementSummaryData summary);

    public AbsBetPlacementHandler(ClientContext clientContext, List<Bet2> pickedBets, Map<String, BetRequest> requests) {
        this.context = clientContext;
        this.pickedBets = pickedBets;
        this.requests = requests;
    }

    @Override
    public final void onError(AsyncTask.TaskStatus taskStatus, Exception exc) {
        onPlacementError(createSummary(), taskStatus, exc);
    }

    /**
     * Largest getDelay among the responses, counting a request without response as 0; an empty
     * collection gives 0, and delays of 500 and 2000 give 2000. The one-slot array lets the lambda
     * update the running maximum.
     */
    public final long maxTimestamp(Collection<BetRequest> collection) {
        long[] maxTimestamp = {0};
        CollectionUtils.forEachItem(collection, betRequest -> maxTimestamp[0] = Math.max(
                betRequest.getResponse() != null ? betRequest.getResponse().getDelay() : 0, maxTimestamp[0]));
        return maxTimestamp[0];
    }

    /**
     * The summary is built once and given first to updateRequests, then to onPlacementSuccess with
     * the picked bets and the same request map.
     */
    public void finish() {
        BetPlacementSummaryData summary = createSummary();
        updateRequests(this.requests, summary);
        this.mPendingListener = null;
        onPlacementSuccess(this.pickedBets, this.requests, summary);
    }

    /**
     * The placement task's id takes the first branch, which also records this handler as pending
     * listener once; status tasks report BetStatusTask_ and take the second. Any other id
     * schedules nothing, so that result never leads to finish.
     */
    public void startStatusTasks(String taskId, Collection<BetRequest> pendingRequests) {
        long maxTimestamp = maxTimestamp(pendingRequests);
        if (BetPlacementTask.TASK_ID.equals(taskId)) {
            if (this.mPendingListener == null) {
                this.mPendingListener = this;
            }
            this.context.getTaskQueue().scheduleDelayedTask(new BetStatusTask(this.context, pendingRequests).setListener(this), maxTimestamp);
        } else if (taskId.startsWith(BetStatusTask.TASK_ID)) {
            this.context.getTaskQueue().scheduleDelayedTask(new BetStatusTask(this.context, pendingRequests).setListener(this), maxTimestamp);
        }
    }

    @Override
    public void onResult(AsyncTask.TaskStatus taskStatus, AsyncTask asyncTask) {
        // Scans every request the handler holds, not only those the finished task covered; a
        // request without a response does not count as pending.
        List<BetRequest> pending = CollectionUtils.filterInto(this.requests.values(), new ArrayList<>(),
                betRequest -> betRequest.getResponse() != null
                        && betRequest.getResponse().getStatus() == BetRequest.BetResponse.ResponseStatus.PENDING);
        if (pending.isEmpty()) {
            finish();
        } else {
            startStatusTasks(asyncTask.getTaskId(), pending);
        }
    }

    @Deprecated
    public static class BetStatusTask extends AsyncTask<AsyncTask> {
        /**
         * Matched by prefix in startStatusTasks.
         */
        private static final String TASK_ID = "BetStatusTask_";
        private final Collection<BetRequest> requests;

        @Override
        public String getTaskId() {
            return TASK_ID;
        }

        public BetStatusTask(ClientContext clientContext, Collection<BetRequest> requests) {
            super(clientContext);
            this.requests = requests;
        }

        public final void applyStatus(Map<String, BetRequest.BetResponse> responses, BetRequest betRequest) {
            BetRequest.BetResponse betResponse = responses.get(betRequest.ref);
            if (betResponse != null) {
                betRequest.handleResponse(betResponse, this.mContext);
            }
        }

        @Override
        protected AsyncTask doInBackground() throws Exception {
            Map<String, BetRequest.BetResponse> responses = this.mContext.getUserData().fetchBetResponses(this.requests, null);
            CollectionUtils.forEachItem(this.requests, betRequest -> applyStatus(responses, betRequest));
            return this;
        }
    }
}
