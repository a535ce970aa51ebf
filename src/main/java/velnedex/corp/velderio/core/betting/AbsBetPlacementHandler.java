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

/**
 * Listens to the placement task and to the status tasks that follow it. It keeps polling until no
 * request is PENDING, then reports success.
 */
public abstract class AbsBetPlacementHandler implements AsyncTask.TaskListener<AsyncTask> {
    private AbsBetPlacementHandler mPendingListener;
    final ClientContext context;
    final List<Bet2> pickedBets;
    final Map<String, BetRequest> requests;

    public abstract BetPlacementSummaryData createSummary();

    public abstract void onPlacementError(BetPlacementSummaryData betPlacementSummaryData, AsyncTask.TaskStatus taskStatus, Exception exc);

    public abstract void onPlacementSuccess(List<Bet2> list, Map<String, BetRequest> map, BetPlacementSummaryData betPlacementSummaryData);

    public abstract void updateRequests(Map<String, BetRequest> map, BetPlacementSummaryData betPlacementSummaryData);

    public AbsBetPlacementHandler(ClientContext clientContext, List<Bet2> list, Map<String, BetRequest> map) {
        this.context = clientContext;
        this.pickedBets = list;
        this.requests = map;
    }

    @Override
    public final void onError(AsyncTask.TaskStatus taskStatus, Exception exc) {
        // Any task failure, whether placement or status polling, ends in onPlacementError with a
        // fresh summary.
        onPlacementError(createSummary(), taskStatus, exc);
    }

    /**
     * Largest response delay across the requests; requests without a response count as 0, and an
     * empty collection gives 0. For delays 0, 1500 and 300 it returns 1500.
     */
    public final long maxTimestamp(Collection<BetRequest> collection) {
        long[] maxTimestamp = {0};
        CollectionUtils.forEachItem(collection, betRequest -> maxTimestamp[0] = Math.max(
                betRequest.getResponse() != null ? betRequest.getResponse().getDelay() : 0, maxTimestamp[0]));
        return maxTimestamp[0];
    }

    public void finish() {
        // Requests are updated before success is reported, and both calls see the same summary
        // object.
        BetPlacementSummaryData createSummary = createSummary();
        updateRequests(this.requests, createSummary);
        this.mPendingListener = null;
        onPlacementSuccess(this.pickedBets, this.requests, createSummary);
    }

    public void startStatusTasks(String str, Collection<BetRequest> collection) {
        // The next poll waits for the longest delay any response asked for.
        long maxTimestamp = maxTimestamp(collection);
        // Only completions of the placement task or of a status task schedule a poll; any other
        // task id schedules nothing.
        if (BetPlacementTask.TASK_ID.equals(str)) {
            if (this.mPendingListener == null) {
                this.mPendingListener = this;
            }
            this.context.getTaskQueue().scheduleDelayedTask(new BetStatusTask(this.context, collection).setListener(this), maxTimestamp);
        } else if (str.startsWith(BetStatusTask.TASK_ID)) {
            this.context.getTaskQueue().scheduleDelayedTask(new BetStatusTask(this.context, collection).setListener(this), maxTimestamp);
        }
    }

    @Override
    public void onResult(AsyncTask.TaskStatus taskStatus, AsyncTask asyncTask) {
        // Requests without a response never count as pending.
        List<BetRequest> list = CollectionUtils.filterInto(this.requests.values(), new ArrayList<>(),
                betRequest -> betRequest.getResponse() != null
                        && betRequest.getResponse().getStatus() == BetRequest.BetResponse.ResponseStatus.PENDING);
        if (list.isEmpty()) {
            finish();
        } else {
            startStatusTasks(asyncTask.getTaskId(), list);
        }
    }

    @Deprecated
    public static class BetStatusTask extends AsyncTask<AsyncTask> {
        private static final String TASK_ID = "BetStatusTask_";
        private final Collection<BetRequest> requests;

        @Override
        public String getTaskId() {
            return TASK_ID;
        }

        public BetStatusTask(ClientContext clientContext, Collection<BetRequest> collection) {
            super(clientContext);
            this.requests = collection;
        }

        public final void applyStatus(Map<String, BetRequest.BetResponse> map, BetRequest betRequest) {
            // A request missing from the fetched map is left unchanged, so it stays PENDING and is
            // polled again.
            BetRequest.BetResponse betResponse = map.get(betRequest.ref);
            if (betResponse != null) {
                betRequest.handleResponse(betResponse, this.mContext);
            }
        }

        @Override
        protected AsyncTask doInBackground() throws Exception {
            Map<String, BetRequest.BetResponse> fetchBetResponses = this.mContext.getUserData().fetchBetResponses(this.requests, null);
            CollectionUtils.forEachItem(this.requests, betRequest -> applyStatus(fetchBetResponses, betRequest));
            return this;
        }
    }
}
