/*
 * Reads one JSON object token by token with Jackson and keeps three things from it: categories
 * nested under events, an event group id, and an array of event groups. Categories are handed to
 * ColumnSource.parse and groups to the EventGroup constructor. The results are stored in a holder
 * that exposes them only through getters. parse expects the parser on the object's START_OBJECT,
 * because its first nextToken must land on a field name.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventGroupResponse {
    /**
     * Only events.categories, eventGroupId and eventGroups are kept, and any other key takes the
     * skipChildren() branch. Absent keys leave an empty list or a null id.
     */
    public static EventGroupResponse parse(ClientContext context, JsonParser jp) throws IOException {
        List<ColumnSource> categories = new ArrayList<>();
        List<EventGroup> eventGroups = new ArrayList<>();
        String eventGroupId = null;

        JsonToken t = jp.nextToken();

        // Each pass starts on a field name and advances to its value, and every branch consumes
        // that value. The next nextToken therefore reaches either another name or the closing
        // END_OBJECT, and null means input ran out.
        while (t != JsonToken.END_OBJECT && t != null) {
            String key = jp.getCurrentName();
            jp.nextToken();
            if (key != null) {
                if ("events".equals(key)) {
                    // Assumes events holds an object and walks its fields up to that object's
                    // END_OBJECT. Unlike the outer keys, categories is matched case-insensitively.
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String fieldName = jp.getCurrentName();
                        jp.nextToken(); // move to value or START_OBJECT/START_ARRAY
                        if ("categories".equalsIgnoreCase(fieldName)) {
                            // Each call starts with the parser on a category element, and the loop
                            // assumes ColumnSource.parse leaves it on that element's last token.
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                categories.add(ColumnSource.parse(context, jp));
                            }
                        } else {
                            jp.skipChildren();
                        }
                    }
                } else if ("eventGroupId".equals(key)) {
                    // Jackson's getValueAsString gives null for a JSON null, object or array, so
                    // only scalar values give a non-null id.
                    eventGroupId = jp.getValueAsString();
                } else if ("eventGroups".equals(key)) {
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        // The EventGroup constructor receives the parser positioned on each group
                        // element's first token.
                        eventGroups.add(new EventGroup(jp));
                    }
                } else {
                    // skipChildren jumps past a nested object or array and does nothing for a
                    // scalar, so the loop stays aligned in both cases.
                    jp.skipChildren();
                }
            }

            t = jp.nextToken();
        }
        return new EventGroupResponse(categories, eventGroupId, eventGroups);
    }

    private final List<ColumnSource> mCategories;
    private final String mEventGroupId;
    private final List<EventGroup> mEventGroups;

    public EventGroupResponse(List<ColumnSource> categories, String eventGroupId, List<EventGroup> eventGroups) {
        mCategories = categories;
        mEventGroupId = eventGroupId;
        mEventGroups = eventGroups;
    }

    public List<ColumnSource> getCategories() {
        return mCategories;
    }

    public String getEventGroupId() {
        return mEventGroupId;
    }

    public List<EventGroup> getEventGroups() {
        return mEventGroups;
    }
}
