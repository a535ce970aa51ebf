package lobby;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import velnedex.corp.velderio.core.navigation.PageType;

/**
 * The container view id that each navigation layer's fragments are placed in. A layer without an
 * entry has no container of its own.
 */
public class LayerIds {

    private final Map<PageType.LayerType, Integer> ids;

    public LayerIds(Map<PageType.LayerType, Integer> ids) {
        Map<PageType.LayerType, Integer> copy = new EnumMap<>(PageType.LayerType.class);
        copy.putAll(ids);
        this.ids = Collections.unmodifiableMap(copy);
    }

    public Map<PageType.LayerType, Integer> asMap() {
        return ids;
    }
}
