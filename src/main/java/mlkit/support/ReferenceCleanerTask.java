/*
 * Drains a reference queue on whichever thread runs this task, calling cleanup on each
 * PhantomCleanupRef that the garbage collector enqueues.
 */
package mlkit.support;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class ReferenceCleanerTask implements Runnable {

    public final ReferenceQueue queue;
    public final Set refs;

    public ReferenceCleanerTask(ReferenceQueue queue, Set refs) {
        this.queue = queue;
        this.refs = refs;
    }

    // Cleans up enqueued references until none are registered any more.
    @Override
    public final void run() {
        ReferenceQueue queue = this.queue;
        Set refs = this.refs;
        // queue.remove blocks, so an emptied registry is noticed only after the next reference
        // arrives. An interrupt is swallowed and the loop simply waits again.
        while (!refs.isEmpty()) {
            try {
                ((PhantomCleanupRef) queue.remove()).cleanup();
            } catch (InterruptedException e) {
            }
        }
    }
}
