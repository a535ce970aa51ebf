package mlkit.support;

import velnedex.corp.velderio.core.dialog.AccessMarker;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class PhantomCleanupRef extends PhantomReference implements CleanupHelper.Cleanable {
    public final Set registry;
    public final Runnable cleanup;

    public PhantomCleanupRef(Object obj, ReferenceQueue queue, Set set, Runnable runnable, AccessMarker unused) {
        super(obj, queue);
        this.registry = set;
        this.cleanup = runnable;
    }

    @Override
    public final void cleanup() {
        // Removing from the registry first makes cleanup run at most once, whether it is called
        // directly or from the reference queue.
        if (!this.registry.remove(this)) {
            return;
        }
        clear();
        this.cleanup.run();
    }
}
