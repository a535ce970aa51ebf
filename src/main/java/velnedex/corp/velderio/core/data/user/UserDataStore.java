package velnedex.corp.velderio.core.data.user;

import b8.s_2;

import velnedex.corp.velderio.core.ClientContext;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m8.a_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.permission.CollectionUtils;

/**
 * Wraps one tree node. A null tree given to the constructor is replaced by a fresh mapper.q()
 * node, so treeNode is never null.
 */
public abstract class UserDataStore {

    private final m8.s_2 treeNode;

    static final s_2 mapper = new s_2();

    final ClientContext clientContext;

    public UserDataStore(ClientContext clientContext) {
        this(clientContext, mapper.q());
    }

    public UserDataStore(ClientContext clientContext, m8.s_2 tree) {
        this.clientContext = clientContext;
        this.treeNode = tree != null ? tree : mapper.q();
    }

    /**
     * If the key is missing or fails c0(), a new mapper.o() node replaces whatever was stored
     * under it before the append.
     */
    public void appendNode(@NotNull String arrayKey, @NotNull b8.m_2 node) {

        b8.m_2 arrayNode = treeNode.get(arrayKey);
        if (arrayNode == null || !arrayNode.c0()) {
            arrayNode = mapper.o();
            treeNode.G0(arrayKey, arrayNode);
        }

        a_2 jsonArray = (a_2)arrayNode;
        jsonArray.w0(node);
    }

    /**
     * Returns the shared immutable empty list when the key is missing, fails c0(), or has no
     * items. Otherwise it returns a new list that callers may modify.
     */
    public List<String> getValues(@NotNull String arrayKey) {
        List<String> result = Collections.emptyList();

        b8.m_2 arrayNode = treeNode.get(arrayKey);
        if (arrayNode != null && arrayNode.c0()) {

            a_2 jsonArray = (a_2)arrayNode;

            if (jsonArray.size() > 0) {

                result = new ArrayList<>();

                for (int index = 0; index < jsonArray.size(); ++index) {
                    result.add(jsonArray.get(index).y());
                }
            }
        }

        return result;
    }

    @Nullable
    public b8.m_2 getNode(@NotNull String key) {
        return treeNode.get(key);
    }

    /**
     * Returns null when the key is missing, the node fails h0(), or nodeKey is absent.
     */
    @Nullable
    public String getString(@NotNull String key, @NotNull String nodeKey) {
        b8.m_2 node = treeNode.get(key);
        if (node != null && node.h0()) {

            b8.m_2 uuidNode = node.get(nodeKey);
            if (uuidNode != null) {
                return uuidNode.z(null);
            }
        }

        return null;
    }

    public boolean containsMatch(@NotNull String arrayKey, @NotNull CollectionUtils.ItemPredicate<b8.m_2> predicate) {

        boolean contains = false;
        b8.m_2 arrayNode = treeNode.get(arrayKey);

        if (arrayNode != null && arrayNode.c0()) {
            b8.m_2 matchNode = CollectionUtils.findFirst((a_2)arrayNode, predicate);
            contains = matchNode != null;
        }

        return contains;
    }

    public boolean containsValue(@NotNull String arrayKey, @NotNull String value) {
        return containsMatch(arrayKey, node -> node.y().equals(value));
    }

    /**
     * Only the first match is removed. The break also keeps the loop from going on over indices
     * that shifted after the removal.
     */
    public void removeFirstMatch(@NotNull String arrayKey, @NotNull CollectionUtils.ItemPredicate<b8.m_2> predicate) {

        b8.m_2 arrayNode = treeNode.get(arrayKey);
        if (arrayNode != null && arrayNode.c0()) {

            a_2 jsonArray = (a_2) arrayNode;
            for (int index = 0; index < jsonArray.size(); ++index) {

                if (predicate.test(jsonArray.get(index))) {

                    jsonArray.A0(index);
                    break;
                }
            }
        }
    }

    /**
     * A value under objectKey that fails h0() is replaced by a new mapper.q() node, and that
     * discards the old value.
     */
    public void putNode(@NotNull String objectKey, @NotNull String nodeKey, @NotNull b8.m_2 data) {

        final b8.m_2 node = treeNode.get(objectKey);
        @NotNull final m8.s_2 objectNode;
        if (node != null && node.h0()) {
            objectNode = (m8.s_2) node;
        }
        else {
            objectNode = mapper.q();
            treeNode.G0(objectKey, objectNode);
        }

        objectNode.G0(nodeKey, data);
    }

    @NotNull
    public m8.s_2 getTreeNode() {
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
