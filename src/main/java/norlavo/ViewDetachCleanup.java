/*
 * One-shot detach hook: it unregisters itself and removes the view's id from the renderer's node
 * ids, and when none remain it resets the shared id counter.
 */
package norlavo;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public final class ViewDetachCleanup implements View.OnAttachStateChangeListener {
   public final View view;
   public final SessionHolder owner;
   public final int viewId;

   public ViewDetachCleanup(View view, SessionHolder owner, int viewId) {
      this.view = view;
      this.owner = owner;
      this.viewId = viewId;
   }

   public void onViewAttachedToWindow(View v) {
   }

   /**
    * When this leaves the node ids empty, the counter is set to 10, so the next IdGenerator.nextId
    * call returns 11.
    */
   public void onViewDetachedFromWindow(View v) {
      this.view.removeOnAttachStateChangeListener(this);
      ViewRenderer renderer = this.owner.getViewRenderer();
      int id = this.viewId;
      renderer.getNodeIds().remove(id);
      // Once no views are tracked any more, the id counter starts over
      if (renderer.getNodeIds().isEmpty()) {
         ((AtomicInteger)IdGenerator.counter.getValue()).set(10);
      }
   }
}
