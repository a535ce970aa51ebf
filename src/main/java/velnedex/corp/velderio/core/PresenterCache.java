/*
 * Parks presenters in a static map under their hash code. takePresenter returns a presenter once,
 * removing it, or null if absent. An equal hash code replaces the earlier presenter.
 */
package velnedex.corp.velderio.core;

import java.util.HashMap;
import java.util.Map;

public final class PresenterCache {

    private static final Map<Integer, Presenter> presenters = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <P extends Presenter> P takePresenter(int id) {
        P result = (P) presenters.get(id);
        presenters.remove(id);
        return result;
    }

    public static <P extends Presenter> int cachePresenter(P presenter) {
        int id = presenter.hashCode();
        presenters.put(id, presenter);
        return id;
    }
}
