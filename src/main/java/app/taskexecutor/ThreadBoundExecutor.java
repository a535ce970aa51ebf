/*
 * An Executor that can also report whether the caller is running on its task thread.
 */
package app.taskexecutor;

import java.util.concurrent.Executor;

public interface ThreadBoundExecutor extends Executor {

    boolean isOnTaskThread();

}
