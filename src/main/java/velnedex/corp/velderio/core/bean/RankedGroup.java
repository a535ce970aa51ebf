/*
 * A group id paired with its rank, parsed from one JSON object whose id key the caller chooses.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class RankedGroup {

    public final String groupId;
    public final int rank;

    public RankedGroup(String id, int rank) {
        this.groupId = id;
        this.rank = rank;
    }

    /**
     * groupType names the field that holds the id. With "sportId", the object
     * {"sportId":"7","rank":3} gives id "7" and rank 3. Other fields are skipped, and missing ones
     * keep rank 0 and the initial id.
     */
    public static RankedGroup parse(JsonParser parser, String groupType) throws IOException {
        int rank = 0;
        String id = "";
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = parser.getCurrentName();
            token = parser.nextToken();
            if (fieldName.equals(groupType)) {
                id = parser.getValueAsString();
            } else if (fieldName.equals("rank")) {
                rank = parser.getValueAsInt();
            } else {
                parser.skipChildren();
            }
            token = parser.nextToken();
        }
        return new RankedGroup(id, rank);
    }
}
