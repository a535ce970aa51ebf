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
     * The id is read from the field whose name equals groupType. An object without it yields id
     * "", and without "rank" yields 0.
     */
    public static RankedGroup parse(JsonParser parser, String groupType) throws IOException {
        int rank = 0;
        String id = "";
        JsonToken token = parser.A1();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = parser.N();
            token = parser.A1();
            if (fieldName.equals(groupType)) {
                id = parser.o1();
            } else if (fieldName.equals("rank")) {
                rank = parser.k1();
            } else {
                parser.K1();
            }
            token = parser.A1();
        }
        return new RankedGroup(id, rank);
    }
}
