package actions;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.bean.PendingActions;

public final class PendingActionsUtils {

    private PendingActionsUtils() {
    }

    /**
     * The first action in list order that the predicate accepts, or null.
     */
    public static PendingActions.Action findFirst(PendingActions pendingActions,
            CollectionUtils.ItemPredicate<PendingActions.Action> predicate) {
        return CollectionUtils.findFirst(pendingActions, predicate);
    }
}
