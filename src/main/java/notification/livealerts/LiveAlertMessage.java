package notification.livealerts;

import velnedex.corp.velderio.core.data.SportType;

import java.util.Objects;

import java.util.Map;
import java.util.UUID;

/**
 * Reads a live alert from a push payload of short string keys. Any missing key leaves its field
 * null, except the id and the sport.
 */
public class LiveAlertMessage {

    public final String id;
    public final String threadId;
    public final String startTime;
    public final SportType sport;
    public final String type;
    public final String pageId;
    public final String marketId;
    public final String selectionId;
    public final String categoryCode;
    public final String subcategoryCode;
    public final String title;
    public final String body;
    public final String status;

    public LiveAlertMessage(Map<String, String> params) {
        String xId = params.get("x-id");
        // A message without "x-id" gets a random UUID. Two such messages with the same content are
        // therefore never equal.
        id = xId == null ? UUID.randomUUID().toString() : xId;
        threadId = params.get("thread-id");
        startTime = params.get("st");
        sport = parseSport(params.get("spc"));
        type = params.get("typ");
        pageId = params.get("pid");
        marketId = params.get("mid");
        selectionId = params.get("sid");
        categoryCode = params.get("ccd");
        subcategoryCode = params.get("scd");
        title = params.get("title");
        body = params.get("body");
        status = params.get("sts");
    }

    /**
     * Maps numeric sport codes from the payload. For example, "23" gives BASKETBALL, while null or
     * an unlisted code gives UNKNOWN and never null.
     */
    public static SportType parseSport(String str) {
        if (str == null) {
            return SportType.UNKNOWN;
        }

        switch (str) {
            case "1":
                return SportType.SOCCER;
            case "2":
                return SportType.TENNIS;
            case "5":
                return SportType.HOCKEY;
            case "23":
                return SportType.BASKETBALL;
            case "73":
                return SportType.CRICKET;
            case "24":
                return SportType.AMERICAN_FOOTBALL;
            default:
                return SportType.UNKNOWN;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getMarketId() {
        return marketId;
    }

    /**
     * Notifications are grouped by thread id and fall back to the market id. This is null only
     * when both are missing.
     */
    public String getGroupId() {
        return threadId == null ? marketId : threadId;
    }

    public SportType getSport() {
        return sport;
    }

    @Override
    public boolean equals(Object o) {
        // Exact class match, so a subclass instance is never equal to a base instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LiveAlertMessage messageV2 = (LiveAlertMessage) o;
        return Objects.equals(id, messageV2.id) &&
                Objects.equals(threadId, messageV2.threadId) &&
                Objects.equals(startTime, messageV2.startTime) &&
                sport == messageV2.sport &&
                Objects.equals(status, messageV2.status) &&
                Objects.equals(type, messageV2.type) &&
                Objects.equals(pageId, messageV2.pageId) &&
                Objects.equals(marketId, messageV2.marketId) &&
                Objects.equals(selectionId, messageV2.selectionId) &&
                Objects.equals(categoryCode, messageV2.categoryCode) &&
                Objects.equals(subcategoryCode, messageV2.subcategoryCode) &&
                Objects.equals(title, messageV2.title) &&
                Objects.equals(body, messageV2.body);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal messages share a hash.
        return Objects.hash(id, threadId, startTime, sport, status, type, pageId, marketId, selectionId, categoryCode,
                subcategoryCode, title, body);
    }
}
