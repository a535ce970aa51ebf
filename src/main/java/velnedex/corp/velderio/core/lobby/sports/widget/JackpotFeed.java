/*
 * Holds one jackpot's amount, progressive id and other value fields, and streams a JSON array of
 * jackpot objects into a list of these. The nested deserializer reads only "amount" and
 * "progressiveId" from each object and skips every other key. The remaining fields therefore keep
 * their zero defaults unless a caller sets them. JackpotWidget later attaches these feeds to games
 * by matching the progressive id.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.json.JsonStreamParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JackpotFeed {
    /**
     * Defaults to zero so that compareTo on the amount still works for a feed whose JSON had no
     * "amount" key.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private Long endTimeInMilliseconds = 0L;
    private BigDecimal maxJackpotValue = BigDecimal.ZERO;
    private String progressiveId;
    private BigDecimal startJackpotValue = BigDecimal.ZERO;
    private BigDecimal internalJackpotValue = BigDecimal.ZERO;

    public BigDecimal getAmount() {
        return this.amount;
    }

    public Long getEndTimeInMilliseconds() {
        return this.endTimeInMilliseconds;
    }

    public BigDecimal getInternalJackpotValue() {
        return this.internalJackpotValue;
    }

    public BigDecimal getMaxJackpotValue() {
        return this.maxJackpotValue;
    }

    public String getProgressiveId() {
        return this.progressiveId;
    }

    public BigDecimal getStartJackpotValue() {
        return this.startJackpotValue;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setEndTimeInMilliseconds(Long endTimeInMilliseconds) {
        this.endTimeInMilliseconds = endTimeInMilliseconds;
    }

    public void setInternalJackpotValue(BigDecimal internalJackpotValue) {
        this.internalJackpotValue = internalJackpotValue;
    }

    public void setMaxJackpotValue(BigDecimal maxJackpotValue) {
        this.maxJackpotValue = maxJackpotValue;
    }

    public void setProgressiveId(String progressiveId) {
        this.progressiveId = progressiveId;
    }

    public void setStartJackpotValue(BigDecimal startJackpotValue) {
        this.startJackpotValue = startJackpotValue;
    }

    public static class JackpotFeedDeserializer extends JsonStreamParser<List<JackpotFeed>> {
        public JackpotFeedDeserializer(JsonStreamParser.ParseListener parseListener) {
            super(parseListener);
        }

        /**
         * Expects the parser to sit before an array of objects. The first nextToken consumes the
         * array start, each outer step lands on an object start, and the inner loop walks field
         * name then value until END_OBJECT. Example:
         * [{"amount":"12.5","progressiveId":"p1","x":{}}] yields one feed with amount 12.5 and id
         * p1, with the "x" object skipped. A null token, meaning end of input, ends either loop.
         */
        @Override
        public List<JackpotFeed> parseContent(JsonParser jsonParser) throws IOException {
            List<JackpotFeed> feeds = new ArrayList<>();
            String.valueOf(System.currentTimeMillis());
            jsonParser.nextToken();
            JsonToken arrayToken;
            while ((arrayToken = jsonParser.nextToken()) != JsonToken.END_ARRAY && arrayToken != null) {
                JsonToken jsonToken = jsonParser.nextToken();
                JackpotFeed jackpotFeed = new JackpotFeed();
                while (jsonToken != JsonToken.END_OBJECT && jsonToken != null) {
                    String fieldName = jsonParser.getCurrentName();
                    jsonParser.nextToken();
                    // A null field name skips both the read and skipChildren(). The loop just advances.
                    if (fieldName != null) {
                        if (fieldName.equals("amount")) {
                            // Text that is not a number makes the BigDecimal constructor throw
                            // NumberFormatException, which propagates out of parseContent.
                            jackpotFeed.setAmount(new BigDecimal(jsonParser.getText()));
                        } else if (fieldName.equals("progressiveId")) {
                            jackpotFeed.setProgressiveId(jsonParser.getText());
                        } else {
                            // skipChildren moves past a nested object or array, so the following
                            // nextToken lands on the next field name rather than inside the
                            // skipped value.
                            jsonParser.skipChildren();
                        }
                    }
                    jsonToken = jsonParser.nextToken();
                }
                feeds.add(jackpotFeed);
            }
            return feeds;
        }
    }
}
