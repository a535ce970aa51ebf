package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of a login workflow step: the texts of its page, the deposit limit (its amount as
 * "path") and period, and the channels an OTP can be sent through. It is read from the login response and, as JSON,
 * from the page arguments (Gson), so the field names are the JSON keys.
 */
public class DepositLimitBean {

    public enum LimitPeriod {
        DAILY,
        WEEKLY,
        MONTHLY
    }

    /**
     * CMS keys of the page texts, relative to the brand config path.
     */
    public static class Content {
        private String heading;
        private String body;
        private String linkUrl;

        public String getHeading() {
            return heading;
        }

        public String getBody() {
            return body;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    private String path;
    private LimitPeriod limitPeriod;
    private Content content;
    /**
     * Channel name to the masked destination it sends to, in the order received.
     */
    private Map<String, String> otpChannels = new LinkedHashMap<>();
    /**
     * Seconds the sent one-time code stays valid, or null when the workflow gives none.
     */
    private Integer expirySeconds;
    /**
     * The user's deposit limit of each period as the gateway formats it; read as empty when not
     * sent.
     */
    private String dailyLimit;
    private String weeklyLimit;
    private String monthlyLimit;

    public String getPath() {
        return path;
    }

    public LimitPeriod getLimitPeriod() {
        return limitPeriod;
    }

    public Content getContent() {
        return content;
    }

    public Integer getExpirySeconds() {
        return expirySeconds;
    }

    public String getDailyLimit() {
        return dailyLimit != null ? dailyLimit : "";
    }

    public String getWeeklyLimit() {
        return weeklyLimit != null ? weeklyLimit : "";
    }

    public String getMonthlyLimit() {
        return monthlyLimit != null ? monthlyLimit : "";
    }

    public Map<String, String> getOtpChannels() {
        return otpChannels != null ? otpChannels : new LinkedHashMap<>();
    }

    /**
     * Reads one workflow data object. Fields not listed are skipped; an unknown period leaves it
     * null.
     */
    public static DepositLimitBean parse(JsonParser p) throws IOException {
        DepositLimitBean bean = new DepositLimitBean();
        if (p.currentToken() != JsonToken.START_OBJECT) {
            p.skipChildren();
            return bean;
        }
        JsonToken token = p.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = p.getCurrentName();
            p.nextToken();
            switch (fieldName) {
                case "path":
                    bean.path = p.getValueAsString();
                    break;
                case "limitPeriod":
                    bean.limitPeriod = parsePeriod(p.getValueAsString());
                    break;
                case "content":
                    bean.content = parseContent(p);
                    break;
                case "expirySeconds":
                    bean.expirySeconds = p.currentToken() == JsonToken.VALUE_NUMBER_INT ? p.getIntValue() : null;
                    break;
                case "dailyLimit":
                    bean.dailyLimit = p.getValueAsString();
                    break;
                case "weeklyLimit":
                    bean.weeklyLimit = p.getValueAsString();
                    break;
                case "monthlyLimit":
                    bean.monthlyLimit = p.getValueAsString();
                    break;
                case "otpChannels":
                    if (p.currentToken() == JsonToken.START_OBJECT) {
                        while (p.nextToken() != JsonToken.END_OBJECT) {
                            String channel = p.getCurrentName();
                            p.nextToken();
                            bean.otpChannels.put(channel, p.getValueAsString());
                        }
                    } else {
                        p.skipChildren();
                    }
                    break;
                default:
                    p.skipChildren();
                    break;
            }
            token = p.nextToken();
        }
        return bean;
    }

    private static LimitPeriod parsePeriod(String value) {
        for (LimitPeriod period : LimitPeriod.values()) {
            if (period.name().equalsIgnoreCase(value)) {
                return period;
            }
        }
        return null;
    }

    private static Content parseContent(JsonParser p) throws IOException {
        Content content = new Content();
        if (p.currentToken() != JsonToken.START_OBJECT) {
            p.skipChildren();
            return content;
        }
        JsonToken token = p.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = p.getCurrentName();
            p.nextToken();
            switch (fieldName) {
                case "heading":
                    content.heading = p.getValueAsString();
                    break;
                case "body":
                    content.body = p.getValueAsString();
                    break;
                case "linkUrl":
                    content.linkUrl = p.getValueAsString();
                    break;
                default:
                    p.skipChildren();
                    break;
            }
            token = p.nextToken();
        }
        return content;
    }
}
