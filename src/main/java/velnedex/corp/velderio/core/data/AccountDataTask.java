/*
 * Fetches account data on the task queue: doInBackground resolves the URL from the current
 * environment, sends a GET through the gateway's wrapped client with the gateway's header map, and
 * reads the answer with an AccountDataParser tied to this task.
 */
package velnedex.corp.velderio.core.data;

import account.AccountData;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import app.json.JsonStreamParser;

/**
 * Background task that fetches account data from the account URL of the current environment.
 */
class AccountDataTask extends AsyncTask<AccountData> {
    final GatewayImpl owner;
    final ApiListener listener;

    public AccountDataTask(GatewayImpl gatewayImpl, ClientContext clientContext, ApiListener apiListener) {
        super(clientContext);
        owner = gatewayImpl;
        listener = apiListener;
    }

    public static ClientContext getContext(AccountDataTask accountDataTask) {
        return accountDataTask.mContext;
    }

    @Override
    protected AccountData doInBackground() throws Exception {
        String url = this.mContext.getCurrentEnvironment().resolveOneQSUrl(this.mContext);
        JsonStreamParser parser = new AccountDataParser(this, listener);
        // The listener hears both the request stages and the parse start and end; the result is
        // read only after getAs has streamed the body through the parser.
        GatewayImpl.getClient(owner).getAs(url, GatewayImpl.getHeaders(owner), parser, listener);
        return (AccountData) parser.getResult();
    }
}
