/*
 * One-shot attach hook: on the first attach it unregisters itself and adds the pre-draw handler to
 * the tree observer of the attached view.
 */
package norlavo;

import android.view.View;

public final class PreDrawAttachListener implements View.OnAttachStateChangeListener {
   public final View view;
   public final PreDrawHandler listener;

   public PreDrawAttachListener(View view, PreDrawHandler listener) {
      this.view = view;
      this.listener = listener;
   }

   public void onViewAttachedToWindow(View v) {
      // It removes itself first, so a later reattach can't add the handler a second time.
      this.view.removeOnAttachStateChangeListener(this);
      v.getViewTreeObserver().addOnPreDrawListener(this.listener);
   }

   public void onViewDetachedFromWindow(View v) {
   }
}
