/*
 * Predicate that matches a deep link against a fixed list of schemes given at construction, and
 * uses the first of them as its key.
 */
package velnedex.corp.velderio.core.brand.impl;

import velnedex.corp.velderio.core.brand.BrandPredicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeepLinkSchemes implements BrandPredicate {
    private final List<String> deepLinkScheme;

    public DeepLinkSchemes(String... scheme) {
        deepLinkScheme = new ArrayList<>(scheme.length);
        Collections.addAll(deepLinkScheme, scheme);
    }

    @Override
    public boolean matches(String deepLink) {
        // An exact, case-sensitive whole-string comparison: the link is not parsed, so a full link
        // matches only if listed verbatim.
        return deepLinkScheme.contains(deepLink);
    }

    @Override
    public String getKey() {
        if (deepLinkScheme.isEmpty()) {
            return "";
        }
        return deepLinkScheme.get(0);
    }
}
