package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;

import java.io.IOException;

/**
 * The data of an event service answer, kept as the tree the gateway sent.
 */
public class EventServiceData {

    private final TreeNode data;

    public EventServiceData(TreeNode data) {
        this.data = data;
    }

    public TreeNode getData() {
        return data;
    }

    public static EventServiceData parse(JsonParser parser) throws IOException {
        return new EventServiceData(parser.readValueAsTree());
    }
}
