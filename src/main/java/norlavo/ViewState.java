/*
 * Mutable capture state for one view: two node maps kept in insertion order, the url, a last frame
 * id starting at -1, an attachment flag, and a capture phase starting at
 * WAITING_FOR_FULL_SNAPSHOT.
 */
package norlavo;

import java.util.LinkedHashMap;

public final class ViewState {
   public final int viewId;
   public final LinkedHashMap<Integer, Integer> nodeMap;
   public final LinkedHashMap<Integer, Integer> removedNodeMap;
   public String url;
   public int lastFrameId;
   public boolean isAttached;
   public RecorderState captureState;

   public ViewState(int viewId) {
      this.viewId = viewId;
      this.nodeMap = new LinkedHashMap<>();
      this.removedNodeMap = new LinkedHashMap<>();
      this.lastFrameId = -1;
      this.captureState = RecorderState.WAITING_FOR_FULL_SNAPSHOT;
   }
}
