/*
 * Keeps pending dialogs in a priority queue ordered by DialogComparator and shows at most one at a
 * time through the current DialogDisplayTarget, recording progress in each dialog's status. Pages
 * opened for a dialog carry its id as the dialog_id argument: resuming such a page marks the
 * dialog displayed, and pausing it closes the dialog so the next one can show. Nothing is shown
 * until setDisplayTarget is called. The DismissListener is told when a close leaves the queue
 * empty.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.AppPreferences;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Iterator;
import java.util.PriorityQueue;

public class DialogManager implements Navigator.NavigationListener {

    private static final int DIALOG_QUEUE_INITIAL_CAPACITY = 10;
    private static final int MAX_NOTIFICATION_OPTIONS_ATTEMPT_COUNT = 2;
    private static final int MIN_APP_START_COUNT_TO_SHOW_NOTIFICATION_OPTIONS = 1;
    private final ClientContext mClientContext;
    /**
     * PriorityQueue iteration is not in priority order, so the find methods return whichever match
     * the iterator meets first; only peek gives the head.
     */
    private final PriorityQueue<Dialog2<?>> mDialogQueue = new PriorityQueue<>(
            DIALOG_QUEUE_INITIAL_CAPACITY,
            new DialogComparator()
    );
    private DialogDisplayTarget mDisplayTarget;
    private DismissListener mListener;

    public DialogManager(ClientContext clientContext) {
        mClientContext = clientContext;
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPagePushed(this, navigator, entry);
    }

    /**
     * For a type that disallows duplicates, the queued instance is reused and its payload updated.
     * If the payload changed while on screen, the target is asked to show it again and showNext is
     * skipped. Otherwise the new dialog is stamped and queued. In every other case showNext then
     * runs; e.g. an unchanged duplicate just retries showing the head.
     */
    public void enqueue(Dialog2 d) {
        final Dialog2 dialogInList = d.getType().isMultipleInstancesAllowed() ? null : findByType(d.getType());
        if (dialogInList != null) {
            final boolean changed = dialogInList.updateFrom(d);
            final boolean isShowing = (dialogInList.mStatus == Dialog2.DialogStatus.SHOWING ||
                    dialogInList.mStatus == Dialog2.DialogStatus.DISPLAYED);
            if (changed && isShowing) {
                if (null != mDisplayTarget) {
                    mDisplayTarget.showDialog(dialogInList);
                }
                return;
            }
        } else {
            d.mAddToQueueTime = System.currentTimeMillis();
            d.mStatus = Dialog2.DialogStatus.IN_QUEUE;
            mDialogQueue.add(d);
        }
        showNext();
    }

    /**
     * Negative ids are ignored. Without a display target the dialog is only marked CLOSED and
     * stays in the queue.
     */
    public void close(int id) {
        if (id < Dialog2.MIN_ID_VALUE) {
            return;
        }
        final Dialog2<?> dialog = findById(id);
        if (dialog != null) {
            dialog.mStatus = Dialog2.DialogStatus.CLOSED;
            if (null != mDisplayTarget) {
                mDialogQueue.remove(dialog);
            }
            showNext();
            // The listener runs only when this close leaves nothing queued, after showNext has had
            // its chance to show the next dialog.
            if (null != mListener && mDialogQueue.isEmpty()) {
                mListener.onQueueEmpty();
            }
        }
    }

    public final void closeFromParams(NavigationEntry entry) {
        final int id = entry.getIntArgument("dialog_id", -1);
        close(id);
    }

    public final Dialog2<?> findById(int id) {
        for (Dialog2<?> d : mDialogQueue) {
            if (d.getId() == id) {
                return d;
            }
        }
        return null;
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPagePopped(this, navigator, entry);
    }

    @Override
    public void onVisibilityChanged(boolean enabled) {
        NavigationListenerCommands.onVisibilityChanged(this, enabled);
    }

    public final Dialog2<?> findByType(Dialog2.DialogType type) {
        for (Dialog2<?> d : mDialogQueue) {
            if (d.getType() == type) {
                return d;
            }
        }
        return null;
    }

    /**
     * Queues the notification options at an app start once the app was started before (the start
     * count is past MIN_APP_START_COUNT_TO_SHOW_NOTIFICATION_OPTIONS), until the user accepts them or
     * has declined them MAX_NOTIFICATION_OPTIONS_ATTEMPT_COUNT times.
     */
    public void enqueueNotificationOptions() {
        AppPreferences preferences = mClientContext.getLocalSettings();
        if (preferences.getNotificationAttemptCount() > MIN_APP_START_COUNT_TO_SHOW_NOTIFICATION_OPTIONS
                && preferences.getLastAppVersionCode() < MAX_NOTIFICATION_OPTIONS_ATTEMPT_COUNT
                && !preferences.isNotificationOptionAccepted()) {
            enqueue(Dialog2.createNotificationOptionsDialog());
        }
    }

    public int getQueueSize() {
        return mDialogQueue.size();
    }

    /**
     * A dialog still hiding counts as on screen, so it blocks showNext just as a visible one does.
     */
    public final boolean hasActiveDialog() {
        for (Dialog2<?> d : mDialogQueue) {
            if (d.mStatus == Dialog2.DialogStatus.SHOWING ||
                    d.mStatus == Dialog2.DialogStatus.DISPLAYED || d.mStatus == Dialog2.DialogStatus.HIDING) {
                return true;
            }
        }

        return false;
    }

    public void markDisplayed(int id) {
        if (id < Dialog2.MIN_ID_VALUE) {
            return;
        }
        final Dialog2<?> dialog = findById(id);
        if (dialog != null) {
            dialog.mStatus = Dialog2.DialogStatus.DISPLAYED;
        }
    }

    /**
     * Removal goes through the iterator so removeByType can delete while iterating. A visible
     * dialog is moved to HIDING and removed only if the target agrees. If the target refuses, the
     * dialog stays queued in HIDING; with no target it is left unchanged. Any other status is
     * removed at once.
     */
    public final void hideOrRemove(Dialog2<?> d, Iterator<Dialog2<?>> it) {
        if (d.mStatus == Dialog2.DialogStatus.SHOWING || d.mStatus == Dialog2.DialogStatus.DISPLAYED) {
            if (null != mDisplayTarget) {
                d.mStatus = Dialog2.DialogStatus.HIDING;
                if (mDisplayTarget.tryHideDialog(d)) {
                    it.remove();
                }
            }
        } else {
            it.remove();
        }
    }

    public void removeByType(Dialog2.DialogType type) {
        final Iterator<Dialog2<?>> it = mDialogQueue.iterator();
        while (it.hasNext()) {
            final Dialog2<?> d = it.next();
            if (d.getType() == type) {
                hideOrRemove(d, it);
            }
        }
        showNext();
    }

    public final void showFromParams(NavigationEntry entry) {
        final int id = entry.getIntArgument("dialog_id", -1);

        markDisplayed(id);
    }

    /**
     * Resetting every queued dialog to IN_QUEUE lets dialogs that were on screen for a previous
     * target be shown again on this one.
     */
    public void setDisplayTarget(DialogDisplayTarget target) {
        mDisplayTarget = target;
        for (Dialog2<?> d: mDialogQueue) {
            d.mStatus = Dialog2.DialogStatus.IN_QUEUE;
        }
        showNext();
    }

    public void setListener(DismissListener listener) {
        mListener = listener;
    }

    /**
     * Acts only when there is a head, a target and nothing on screen. A head the target refuses is
     * closed, which removes it and calls showNext again. Refusals are therefore skipped in a chain
     * until one dialog shows or the queue empties.
     */
    public final void showNext() {
        final Dialog2<?> peek = mDialogQueue.peek();
        if (peek != null && null != mDisplayTarget && !hasActiveDialog()) {
            if (mDisplayTarget.tryShowDialog(peek)) {
                peek.mStatus = Dialog2.DialogStatus.SHOWING;
            } else {
                // remove directly
                close(peek.getId());
            }
        }
    }

    /**
     * Statuses are left as they are. Until a new target is set, nothing is shown and close no
     * longer removes dialogs from the queue.
     */
    public void clearDisplayTarget() {
        mDisplayTarget = null;
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry entry) {
        // Both page hooks defer through post2 and read dialog_id; a page without it yields -1,
        // which markDisplayed and close ignore.
        entry.post2(() -> showFromParams(entry));
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry entry) {
        entry.post2(() -> closeFromParams(entry));
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation transition) {
        NavigationListenerCommands.onOrientationChanged(this, transition);
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPageClosed(this, navigator, entry);
    }

    public interface DismissListener {
        void onQueueEmpty();
    }

}
