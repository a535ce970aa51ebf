/*
 * Receives rrweb recorder events from page JavaScript through record, parses each into a
 * JsonCacheEntry and rewrites its node ids before handing it to storeEvent. handleEvent branches
 * on the entry's version field. A full snapshot clears the id tables in the shared ViewState and
 * re-emits the root node as a mutation attached under viewId. Incremental events are only
 * forwarded after a full snapshot has set captureState to PROCESSING. Ids are translated through
 * nodeMap, so the same page id always becomes the same generated id across events.
 */
package norlavo

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import cache.json.JsonCacheEntry

/**
 * Handles conversion of webview data and passing of events back to sessions
 */
internal class SnapshotRecorder(
    private val webViewData: ViewState,
    private val storeEvent: (SnapshotEvent) -> Unit,
    private val logger: LoggerWrapper) {

    /**
     * HTML escaping is disabled, so characters such as < and & in page markup are not rewritten as
     * escape sequences.
     */
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * Captures and updates session replay data from both full and partial recorder events
     */
    private fun handleEvent(replayEventData: JsonCacheEntry) {
        when (replayEventData.version) {
            SnapshotType.FullSnapshot.value -> {
                with (webViewData) {
                    nodeMap.clear()
                    removedNodeMap.clear()

                    // Resets the frame id before the new tree is remapped; the real value is set
                    // once the root's id has been translated.
                    lastFrameId = -1
                    val rootNode = replayEventData.json.getAsJsonObject("node")
                    remapNodeIds(rootNode)
                    // Read after remapping, so lastFrameId holds the generated root id, which then
                    // serves as rootId for this tree and for nodes added by later mutations.
                    lastFrameId = rootNode.get("id").asInt
                    // Runs after remapNodeIds, so the rootId values it writes are already
                    // generated ids and are not translated again.
                    assignRootId(rootNode, lastFrameId)

                    // Wraps the whole snapshot tree as a single added node whose parent is viewId,
                    // so the page appears attached under the host view.
                    val adds = JsonObject().apply {
                        addProperty("parentId", viewId)
                        add("node", rootNode)
                    }
                    val mutationData = JsonObject().apply {
                        addProperty("source", IncrementalSource.Mutation.value)
                        add("adds", JsonArray().apply { add(adds) })
                        add("removes", JsonArray())
                        add("texts", JsonArray())
                        add("attributes", JsonArray())
                        addProperty("isAttachIframe",true)
                    }

                    // Set before storing, so incremental events that follow are accepted from now
                    // on.
                    captureState = RecorderState.PROCESSING

                    // The full snapshot is stored as an incremental mutation event, with -1L as
                    // the last argument.
                    storeEvent.invoke(
                        SnapshotEvent(
                            SnapshotType.IncrementalSnapshot.value,
                            replayEventData.timestamp,
                            mutationData,
                            -1L)
                    )
                }
            }

            SnapshotType.IncrementalSnapshot.value -> {
                // Incremental events that arrive before any full snapshot are dropped silently.
                if (webViewData.captureState == RecorderState.PROCESSING) {
                    // An unknown source number gives null from the lookup, which falls through to
                    // the else branch and is passed on unchanged with its original version.
                    val event = when (IncrementalSource.getValuesById()[replayEventData.json.get("source").asInt]) {
                        IncrementalSource.Mutation -> {
                            with (replayEventData.json) {
                                val adds = this.getAsJsonArray("adds")
                                val removes = this.getAsJsonArray("removes")
                                val attributes = this.getAsJsonArray("attributes")
                                val texts = this.getAsJsonArray("texts")

                                // parentId, nextId and previousId go through the same nodeMap as
                                // node ids, so a reference to a node added earlier resolves to
                                // that node's generated id.
                                for (addElement in adds) {
                                    remapIds(addElement.asJsonObject, listOf("parentId", "nextId", "previousId"))
                                    val addNode = addElement.asJsonObject.get("node").asJsonObject
                                    remapNodeIds(addNode)
                                    assignRootId(addNode, webViewData.lastFrameId)
                                }

                                // Removed nodes keep their entries in nodeMap, so a later event
                                // naming the same page id still maps to the same generated id.
                                for (removeElement in removes) {
                                    remapIds(removeElement.asJsonObject, listOf("parentId", "id"))
                                }

                                for (attributeElement in attributes) {
                                    remapIds(attributeElement.asJsonObject, listOf("id"))
                                }

                                for (textElement in texts) {
                                    remapIds(textElement.asJsonObject, listOf("id"))
                                }
                            }

                            SnapshotEvent(
                                SnapshotType.IncrementalSnapshot.value,
                                replayEventData.timestamp,
                                replayEventData.json,
                                -1L
                            )
                        }

                        IncrementalSource.MouseMove,
                        IncrementalSource.TouchMove,
                        IncrementalSource.Drag -> {
                            with(replayEventData.json) {
                                val positions = this.getAsJsonArray("positions")
                                for (position in positions) {
                                    remapIds(position.asJsonObject, listOf("id"))
                                }
                            }

                            SnapshotEvent(
                                SnapshotType.IncrementalSnapshot.value,
                                replayEventData.timestamp,
                                replayEventData.json,
                                -1L
                            )
                        }

                        // Mouse interactions produce no event, so nothing is stored for them.
                        IncrementalSource.MouseInteraction -> null

                        IncrementalSource.Input,
                        IncrementalSource.MediaInteraction,
                        IncrementalSource.CanvasMutation -> {
                            remapIds(replayEventData.json, listOf("id"))
                            SnapshotEvent(
                                SnapshotType.IncrementalSnapshot.value,
                                replayEventData.timestamp,
                                replayEventData.json,
                                -1L
                            )
                        }

                        IncrementalSource.StyleSheetRule,
                        IncrementalSource.AdoptedStyleSheet -> {
                            remapIds(replayEventData.json, listOf("id"))
                            // styleId is translated through removedNodeMap rather than nodeMap, so
                            // style ids and node ids are numbered independently even when their
                            // page values collide.
                            remapIdsByMap(replayEventData.json, listOf("styleId"), webViewData.removedNodeMap)
                            SnapshotEvent(
                                SnapshotType.IncrementalSnapshot.value,
                                replayEventData.timestamp,
                                replayEventData.json,
                                -1L
                            )
                        }

                        IncrementalSource.Scroll -> {
                            remapIds(replayEventData.json, listOf("id"))
                            SnapshotEvent(
                                SnapshotType.IncrementalSnapshot.value,
                                replayEventData.timestamp,
                                replayEventData.json,
                                -1L
                            )
                        }

                        IncrementalSource.Selection -> {
                            with(replayEventData.json) {
                                val ranges = this.getAsJsonArray("ranges")
                                for (range in ranges) {
                                    // Selection ranges give their start and end as node ids, so
                                    // both are translated like any other node reference.
                                    remapIds(range.asJsonObject, listOf("start", "end"))
                                }
                            }

                            SnapshotEvent(
                                SnapshotType.IncrementalSnapshot.value,
                                replayEventData.timestamp,
                                replayEventData.json,
                                -1L
                            )
                        }

                        else -> SnapshotEvent(
                            replayEventData.version,
                            replayEventData.timestamp,
                            replayEventData.json,
                            -1L
                        )
                    }

                    // Only a null from the branch above, as for mouse interactions, skips storing.
                    event?.let {
                        storeEvent.invoke(it)
                    }
                }
            }
        }
    }

    /**
     * Exposed to page JavaScript under the interface name used when this object is registered with
     * the WebView; each call carries one serialized event.
     */
    @JavascriptInterface
    fun record(data: String) {
        // JsonSyntaxException is a subclass of JsonParseException, so it must be caught first to
        // receive the lazily built message; other exceptions from handleEvent are not caught here.
        try {
            handleEvent(gson.fromJson(data, JsonCacheEntry::class.java)!!)
        } catch (e: JsonSyntaxException) {
            logger.logErrorLazy(JsonSyntaxErrorMessage(e))
        } catch (e: JsonParseException) {
            logger.logError(e, WebviewJsonErrorLog(e))
        }
    }

    /**
     * Remaps the "id" and "rootId" values of the node and of all its child nodes
     */
    private fun remapNodeIds(node: JsonObject) {
        // Translates the node's own id and rootId, then recurses depth-first through childNodes,
        // so every node in the subtree is remapped in a single pass.
        remapIds(node, listOf("id", "rootId"))

        if (node.has("childNodes")) {
            val childNodes = node.getAsJsonArray("childNodes")

            for (i in 0 until childNodes.size()) {
                remapNodeIds(childNodes.get(i).asJsonObject)
            }
        }
    }

    /**
     * Iterates over the provided list, looking for keys that exist on the JsonObject
     *
     * When it finds one, its value is replaced with a generated id.  Internally, the code tracks
     * the remaps in the node map and makes sure the same transformation occurs on each remap.
     */
    private fun remapIds(jsonElement: JsonObject, ids: List<String>) {
        // Example: if nodeMap already holds 5 to 101, an "id" of 5 becomes 101. An unseen 7
        // receives the next generated id, and later events containing 7 get that same value.
        remapIdsByMap(jsonElement, ids, webViewData.nodeMap)
    }

    companion object {
        /**
         * Iterates over the provided list, looking for keys that exist on the JsonObject
         *
         * When it finds one, its value is replaced with a generated id.  Internally, the code tracks
         * the remaps in the given table and makes sure the same transformation occurs on each remap.
         */
        private fun remapIdsByMap(jsonElement: JsonObject, ids: List<String>, remapTable: LinkedHashMap<Int, Int>) {
            // Keys that are absent or JSON null are skipped, so optional references such as nextId
            // can be passed in every call.
            ids.forEach { idString ->
                if (jsonElement.has(idString) && !jsonElement.get(idString).isJsonNull) {
                    // The number is truncated to Int, which is also the key type of the table.
                    val existingId = jsonElement.get(idString).asNumber.toInt()
                    // The first sighting of a page id creates its mapping; each later sighting
                    // reuses it.
                    val nodeId = remapTable.getOrElse(existingId) {
                        IdGenerator.nextId().also { newId ->
                            remapTable[existingId] = newId
                        }
                    }

                    // Overwrites the original value in place, so the caller's JsonObject is the
                    // one that gets stored.
                    jsonElement.addProperty(idString, nodeId)
                }
            }
        }

        /**
         * Sets "rootId" on every non-document node of the tree that does not have one yet
         */
        private fun assignRootId(node: JsonObject, rootId: Int) {
            // Document nodes never receive a rootId, and an existing rootId is kept. Example: an
            // element without one under lastFrameId 42 gets rootId 42.
            if (node.has("type") &&
                node.get("type").asInt != NodeType.Document.value &&
                !node.has("rootId")
            ) {
                node.addProperty("rootId", rootId)
            }

            // Unlike remapNodeIds, the recursion also checks that childNodes is an array before
            // descending.
            if (node.has("childNodes") && node.get("childNodes") is JsonArray) {
                val childNodes = node.getAsJsonArray("childNodes")

                for (i in 0 until childNodes.size()) {
                    assignRootId(childNodes.get(i).asJsonObject, rootId)
                }
            }
        }
    }
}
