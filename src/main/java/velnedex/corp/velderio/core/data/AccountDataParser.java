/*
 * Builds an AccountData from a streamed JSON parser, using the client context read from the owning
 * AccountDataTask; the parse listener goes to the JsonStreamParser base class.
 */
package velnedex.corp.velderio.core.data;

import account.AccountData;

import com.fasterxml.jackson.core.JsonParser;

import app.json.JsonStreamParser;

public class AccountDataParser extends JsonStreamParser<AccountData> {
    final AccountDataTask owner;

    public AccountDataParser(AccountDataTask accountDataTask, JsonStreamParser.ParseListener parseListener) {
        super(parseListener);
        owner = accountDataTask;
    }

    @Override
    public AccountData parseContent(JsonParser jsonParser) {
        return new AccountData(AccountDataTask.getContext(owner), jsonParser);
    }
}
