package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.data.parser.HeaderResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.json.JsonStreamParser;

/**
 * Parses a header-wrapped response whose body holds a "categories" array into a list of ColumnSource.
 */
public class GatewayImpl$b extends HeaderResultParser<List<ColumnSource>> {
    final GatewayImpl owner;

    public GatewayImpl$b(GatewayImpl gatewayImpl, ClientContext clientContext, JsonStreamParser.ParseListener parseListener) {
        super(clientContext, parseListener);
        owner = gatewayImpl;
    }

    public static ClientContext getContext(GatewayImpl$b gatewayImpl$b) {
        return gatewayImpl$b.mContext;
    }

    @Override
    public List<ColumnSource> parseBody(JsonParser jsonParser) throws IOException {
        // The field reader fills this list as a side effect. It is always returned non-null and is
        // empty when no category was read.
        ArrayList<ColumnSource> arrayList = new ArrayList<>();
        JsonStreamParser.readFields(jsonParser, new GatewayImpl$b$a(this, "categories", arrayList));
        return arrayList;
    }
}
