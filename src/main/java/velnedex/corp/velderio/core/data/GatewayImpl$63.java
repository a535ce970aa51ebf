package velnedex.corp.velderio.core.data;

import account.AccountData;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import app.json.JsonStreamParser;

/**
 * Background task that fetches account data from the account URL of the current environment.
 */
class GatewayImpl$63 extends AsyncTask<AccountData> {
    final GatewayImpl owner;
    final ApiListener listener;

    public GatewayImpl$63(GatewayImpl gatewayImpl, ClientContext clientContext, ApiListener apiListener) {
        super(clientContext);
        owner = gatewayImpl;
        listener = apiListener;
    }

    public static ClientContext getContext(GatewayImpl$63 gatewayImpl$63) {
        return gatewayImpl$63.mContext;
    }

    @Override
    protected AccountData doInBackground() throws Exception {
        String url = this.mContext.getCurrentEnvironment().resolveOneQSUrl(this.mContext);
        JsonStreamParser parser = new GatewayImpl$63$a(this, listener);
        GatewayImpl.getClient(owner).getAs(url, GatewayImpl.getHeaders(owner), parser, listener);
        return (AccountData) parser.getResult();
    }
}
