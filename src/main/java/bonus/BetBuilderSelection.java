package bonus;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A profit-boost offer of the user, built from a JSON node: the selection it applies to and its
 * type (for example "WINNINGS_BOOST").
 */
public final class BetBuilderSelection {
    @JsonProperty(value = "type")
    private final String type;
    @JsonProperty(value = "selectionId")
    private final String selectionId;

    public BetBuilderSelection(JsonNode json) {
        this.type = json.path("type").asText("");
        this.selectionId = json.path("selectionId").asText(null);
    }

    public String getType() {
        return type;
    }

    public String getSelectionId() {
        return selectionId;
    }
}
