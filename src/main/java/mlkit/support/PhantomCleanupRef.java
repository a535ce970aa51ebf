/*
 * A phantom reference whose cleanup action runs at most once. cleanup goes ahead only if it can
 * remove itself from the shared registry, so a repeated call, or one after another path removed
 * it, returns without running the action again.
 */
package mlkit.support;

import velnedex.corp.velderio.core.dialog.AccessMarker;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class PhantomCleanupRef extends PhantomReference implements CleanupHelper.Cleanable {
    public final Set registry;
    public final Runnable cleanup;

    public PhantomCleanupRef(Object referent, ReferenceQueue queue, Set registry, Runnable cleanup, AccessMarker unused) {
        super(referent, queue);
        this.registry = registry;
        this.cleanup = cleanup;
    }

    @Override
    public final void cleanup() {
        if (!this.registry.remove(this)) {
            return;
        }
        // Clears the reference before the action runs, so the referent is no longer held through
        // it.
        clear();
        this.cleanup.run();
    }
}
