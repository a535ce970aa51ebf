package app.lobby;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs an action at once unless a held lock blocks its priority; otherwise it queues the action by
 * name until an unlock allows it.
 */
public class ActionQueue {

    public org.slf4j.Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    public List<LockAction> lockActions = new ArrayList<>();

    /**
     * List that contains actions that couldn't be executed yet due to lock state.
     */
    public List<PendingAction> pendingActions = new ArrayList<>();

    /**
     * List that contains actions that couldn't be executed yet due to lock state
     * and cause enqueue was called in process of calling runPending method
     */
    public List<PendingAction> deferredActions = new ArrayList<>();

    public boolean executing = false;

    private boolean rerunPending = false;

    public static ActionQueue instance;

    public static synchronized ActionQueue getInstance() {
        if (instance == null) {
            instance = new ActionQueue();
        }
        return instance;
    }

    /**
     * This method add runnable to pendingActions queue and will run it as soon as possible
     *
     * @param name unique name of the action. Also used for duplication prevention
     * @param priority to cross-ref actions states (less or equal)
     * @param runnable action to run as soon as possible
     */
    public void enqueue(String name, int priority, Runnable runnable) {
        enqueue(name, priority, runnable, true);
    }

    /**
     * With repeatNeed false, a blocked action is dropped instead of queued.
     */
    public void enqueue(String name, int priority, Runnable runnable, boolean repeatNeed) {
        enqueueAction(name, priority, runnable, repeatNeed, false);
    }

    public void enqueueAction(String name, int priority, Runnable runnable, boolean repeatNeed, boolean duplicatable) {
        if (!isLocked(priority)) {
            runnable.run();
            return;
        }
        if (!repeatNeed) {
            logger.debug("Cannot execute " + name + " cause state is LOCKED");
            return;
        }
        // Duplicates are matched by name across both lists. The enqueue overloads always pass
        // duplicatable as false.
        boolean duplicatePending = containsAction(pendingActions, name) || containsAction(deferredActions, name);

        if (!duplicatable && duplicatePending) {
            logger.debug("action: " + name + " is not added cause runnable with same name already exists in pending queue");
            return;
        }
        logger.debug("added pending action: " + name);
        PendingAction pendingAction = new PendingAction(name, priority, runnable);
        // While runPending iterates pendingActions, adding to that list would break the iterator,
        // so new entries wait in deferredActions.
        if (executing) {
            deferredActions.add(pendingAction);
        } else {
            pendingActions.add(pendingAction);
        }
    }

    public static boolean containsAction(List<PendingAction> actions, String actionName) {
        for (PendingAction action : actions) {
            if (actionName.equals(PendingAction.getName(action))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An action is blocked by any lock with equal or higher priority. For example, a lock of 5
     * blocks 3 and 5 but not 6. With no locks, nothing is blocked.
     */
    public boolean isLocked(int priority) {
        for (LockAction lockAction : lockActions) {
            if (lockAction.priority >= priority) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add lock action to lock pool. Never add lock more than 1 times.
     *
     * @param action LOCK pair name and priority
     */
    public void lock(LockAction action) {
        // Locks match by name only, so a second lock with the same name and another priority is
        // ignored and the first priority stays. Newer locks go to the front.
        if (!lockActions.contains(action)) {
            lockActions.add(0, action);
        }
        logger.debug("LOCK: " + action.name);
        logger.debug("LockActions: " + lockActions);
    }

    /**
     * Removes the lock and runs the pending actions that are no longer locked.
     *
     * @param action UNLOCK pair name
     */
    public void unlock(LockAction action) {
        // Removal also matches by name, so any priority releases it.
        lockActions.remove(action);
        logger.debug("UNLOCK: " + action.name);
        runPending();
        logger.debug("LockActions: " + lockActions);
    }

    public final void runPending() {
        if (executing) {
            rerunPending = true;
            return;
        }
        executing = true;
        rerunPending = false;
        for (Iterator<PendingAction> iterator = pendingActions.iterator(); iterator.hasNext();) {
            PendingAction action = iterator.next();
            // Actions that are still blocked stay in place and keep their order.
            if (!isLocked(PendingAction.getPriority(action))) {
                logger.debug("Execute action: " + PendingAction.getName(action));
                action.run();
                iterator.remove();
            }
        }
        executing = false;
        // Deferred actions are merged after the loop, and the recursion repeats until a pass
        // enqueues nothing new and requests no further pass.
        if (!deferredActions.isEmpty() || rerunPending) {
            pendingActions.addAll(deferredActions);
            deferredActions.clear();
            runPending();
        }
    }

    public static class PendingAction implements Runnable {
        public final String name;
        public final int priority;
        public final Runnable action;
        
        public PendingAction(String name, int priority, Runnable action) {
            this.name = name;
            this.priority = priority;
            this.action = action;
        }

        public static String getName(PendingAction instance) {
            return instance.name;
        }

        public static int getPriority(PendingAction instance) {
            return instance.priority;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof PendingAction) && (name.equals(((PendingAction)obj).name));
        }

        @Override
        public void run() {
            action.run();
        }
    }

    public static class LockAction {
        public final String name;
        public final int priority;
        
        public LockAction(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof LockAction) && (((LockAction)obj).name.equals(name));
        }

        @Override
        public String toString() {
            return name + "_" + priority;
        }
    }
}
