package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.databind.ObjectMapper;

import velnedex.corp.velderio.core.ClientContext;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.databind.node.ArrayNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.permission.CollectionUtils;

/**
 * Wraps one tree node. A null tree given to the constructor is replaced by a fresh mapper.createObjectNode()
 * node, so treeNode is never null.
 */
public abstract class UserDataStore {

    private final com.fasterxml.jackson.databind.node.ObjectNode treeNode;

    static final ObjectMapper mapper = new ObjectMapper();

    final ClientContext clientContext;

    public UserDataStore(ClientContext clientContext) {
        this(clientContext, mapper.createObjectNode());
    }

    public UserDataStore(ClientContext clientContext, com.fasterxml.jackson.databind.node.ObjectNode tree) {
        this.clientContext = clientContext;
        this.treeNode = tree != null ? tree : mapper.createObjectNode();
    }

    /**
     * If the key is missing or fails isArray(), a new mapper.createArrayNode() node replaces whatever was stored
     * under it before the append.
     */
    public void appendNode(@NotNull String arrayKey, @NotNull com.fasterxml.jackson.databind.JsonNode node) {

        com.fasterxml.jackson.databind.JsonNode arrayNode = treeNode.get(arrayKey);
        if (arrayNode == null || !arrayNode.isArray()) {
            arrayNode = mapper.createArrayNode();
            treeNode.set(arrayKey, arrayNode);
        }

        ArrayNode jsonArray = (ArrayNode)arrayNode;
        jsonArray.add(node);
    }

    /**
     * Returns the shared immutable empty list when the key is missing, fails isArray(), or has no
     * items. Otherwise it returns a new list that callers may modify.
     */
    public List<String> getValues(@NotNull String arrayKey) {
        List<String> result = Collections.emptyList();

        com.fasterxml.jackson.databind.JsonNode arrayNode = treeNode.get(arrayKey);
        if (arrayNode != null && arrayNode.isArray()) {

            ArrayNode jsonArray = (ArrayNode)arrayNode;

            if (jsonArray.size() > 0) {

                result = new ArrayList<>();

                for (int index = 0; index < jsonArray.size(); ++index) {
                    result.add(jsonArray.get(index).asText());
                }
            }
        }

        return result;
    }

    @Nullable
    public com.fasterxml.jackson.databind.JsonNode getNode(@NotNull String key) {
        return treeNode.get(key);
    }

    /**
     * Returns null when the key is missing, the node fails isObject(), or nodeKey is absent.
     */
    @Nullable
    public String getString(@NotNull String key, @NotNull String nodeKey) {
        com.fasterxml.jackson.databind.JsonNode node = treeNode.get(key);
        if (node != null && node.isObject()) {

            com.fasterxml.jackson.databind.JsonNode uuidNode = node.get(nodeKey);
            if (uuidNode != null) {
                return uuidNode.asText(null);
            }
        }

        return null;
    }

    public boolean containsMatch(@NotNull String arrayKey, @NotNull CollectionUtils.ItemPredicate<com.fasterxml.jackson.databind.JsonNode> predicate) {

        boolean contains = false;
        com.fasterxml.jackson.databind.JsonNode arrayNode = treeNode.get(arrayKey);

        if (arrayNode != null && arrayNode.isArray()) {
            com.fasterxml.jackson.databind.JsonNode matchNode = CollectionUtils.findFirst((ArrayNode)arrayNode, predicate);
            contains = matchNode != null;
        }

        return contains;
    }

    public boolean containsValue(@NotNull String arrayKey, @NotNull String value) {
        return containsMatch(arrayKey, node -> node.asText().equals(value));
    }

    /**
     * Only the first match is removed. The break also keeps the loop from going on over indices
     * that shifted after the removal.
     */
    public void removeFirstMatch(@NotNull String arrayKey, @NotNull CollectionUtils.ItemPredicate<com.fasterxml.jackson.databind.JsonNode> predicate) {

        com.fasterxml.jackson.databind.JsonNode arrayNode = treeNode.get(arrayKey);
        if (arrayNode != null && arrayNode.isArray()) {

            ArrayNode jsonArray = (ArrayNode) arrayNode;
            for (int index = 0; index < jsonArray.size(); ++index) {

                if (predicate.test(jsonArray.get(index))) {

                    jsonArray.remove(index);
                    break;
                }
            }
        }
    }

    /**
     * A value under objectKey that fails isObject() is replaced by a new mapper.createObjectNode() node, and that
     * discards the old value.
     */
    public void putNode(@NotNull String objectKey, @NotNull String nodeKey, @NotNull com.fasterxml.jackson.databind.JsonNode data) {

        final com.fasterxml.jackson.databind.JsonNode node = treeNode.get(objectKey);
        @NotNull final com.fasterxml.jackson.databind.node.ObjectNode objectNode;
        if (node != null && node.isObject()) {
            objectNode = (com.fasterxml.jackson.databind.node.ObjectNode) node;
        }
        else {
            objectNode = mapper.createObjectNode();
            treeNode.set(objectKey, objectNode);
        }

        objectNode.set(nodeKey, data);
    }

    @NotNull
    public com.fasterxml.jackson.databind.node.ObjectNode getTreeNode() {
        return treeNode;
    }

    /**
     * Equality depends only on the exact class and the tree contents. clientContext plays no part.
     */
    @Override public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserDataStore store = (UserDataStore) o;
        return treeNode.equals(store.treeNode);
    }

    @Override public int hashCode() {
        return Objects.hash(treeNode);
    }

}
