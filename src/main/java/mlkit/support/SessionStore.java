package mlkit.support;

/**
 * Entry point of the tasks that run on threads made by {@link ThreadFactoryWrapper}.
 */
final class SessionStore {

    private SessionStore() {
    }

    /**
     * Runs the task on the calling thread.
     */
    static void runTask(Runnable task) {
        task.run();
    }
}
