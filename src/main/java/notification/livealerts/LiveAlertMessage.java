/*
 * Turns a flat string map of push-message data into an immutable live-alert value, reading each
 * field from a fixed key. Missing keys leave fields null, except id, which falls back to a random
 * UUID, and sport, which falls back to UNKNOWN through parseSport. getGroupId prefers the thread
 * id over the market id. equals and hashCode cover all thirteen fields.
 */
package notification.livealerts;

import velnedex.corp.velderio.core.data.SportType;

import java.util.Objects;

import java.util.Map;
import java.util.UUID;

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

    /**
     * params must be non-null, since get is called on it directly. Absent keys give null fields,
     * which is why LiveAlertsService checks title, body and market id before using a message.
     */
    public LiveAlertMessage(Map<String, String> params) {
        String xId = params.get("x-id");
        // The id is random on each construction when "x-id" is absent. Two messages built from the
        // same map without that key are therefore never equal, because equals compares id.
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
     * Matches the exact code string, so "23" gives BASKETBALL and "73" gives CRICKET. null, an
     * unlisted code such as "3", or a padded form such as " 1" all give UNKNOWN.
     */
    public static SportType parseSport(String sportCode) {
        if (sportCode == null) {
            return SportType.UNKNOWN;
        }

        switch (sportCode) {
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
     * With "thread-id" present, alerts sharing that thread share a group; otherwise alerts for the
     * same market group together. If both are absent the result is null.
     */
    public String getGroupId() {
        return threadId == null ? marketId : threadId;
    }

    public SportType getSport() {
        return sport;
    }

    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // LiveAlertMessage.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LiveAlertMessage other = (LiveAlertMessage) o;
        return Objects.equals(id, other.id) &&
                Objects.equals(threadId, other.threadId) &&
                Objects.equals(startTime, other.startTime) &&
                sport == other.sport &&
                Objects.equals(status, other.status) &&
                Objects.equals(type, other.type) &&
                Objects.equals(pageId, other.pageId) &&
                Objects.equals(marketId, other.marketId) &&
                Objects.equals(selectionId, other.selectionId) &&
                Objects.equals(categoryCode, other.categoryCode) &&
                Objects.equals(subcategoryCode, other.subcategoryCode) &&
                Objects.equals(title, other.title) &&
                Objects.equals(body, other.body);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal messages always produce equal
        // hashes.
        return Objects.hash(id, threadId, startTime, sport, status, type, pageId, marketId, selectionId, categoryCode,
                subcategoryCode, title, body);
    }
}
