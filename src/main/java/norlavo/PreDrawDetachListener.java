/*
 * One-shot detach hook that undoes a pre-draw registration. It unregisters itself, removes the
 * handler from the tree observer of the detaching view, and drops the view's id from the registry.
 */
package norlavo;

import android.view.View;

public final class PreDrawDetachListener implements View.OnAttachStateChangeListener {
   public final View view;
   public final PreDrawHandler listener;
   public final PreDrawListenerRegistry registry;
   public final int viewId;

   public PreDrawDetachListener(View view, PreDrawHandler listener, PreDrawListenerRegistry registry, int viewId) {
      this.view = view;
      this.listener = listener;
      this.registry = registry;
      this.viewId = viewId;
   }

   public void onViewAttachedToWindow(View v) {
   }

   public void onViewDetachedFromWindow(View v) {
      this.view.removeOnAttachStateChangeListener(this);
      v.getViewTreeObserver().removeOnPreDrawListener(this.listener);
      // The id is boxed, so the entry is removed by its Integer value.
      this.registry.getListeners().remove(Integer.valueOf(this.viewId));
   }
}
