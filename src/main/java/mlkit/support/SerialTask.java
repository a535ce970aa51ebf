package mlkit.support;

/**
 * Runs one task of a SerialExecutor and then hands over to the next queued one.
 */
public final class SerialTask implements Runnable {
    public final SerialExecutor owner;
    public final Runnable runnable;

    public SerialTask(SerialExecutor owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // The running thread is recorded while the task runs; the next task is scheduled even if
        // this one throws.
        SerialExecutor.getScheduled(owner).set(Thread.currentThread());
        try {
            runnable.run();
        } finally {
            SerialExecutor.getScheduled(owner).set(null);
            SerialExecutor.runNext(owner);
        }
    }
}
