/*
 * Page description for post-login navigation: a page type plus string parameters, compared by
 * value. The type is held by name so Gson can read and write it as the pageType field.
 */
package velnedex.corp.velderio.core.login.base.post_login;

import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Objects;

import java.util.Collections;
import java.util.Map;

public class PageRequest {
    @com.google.gson.annotations.SerializedName("pageType")
    private String pageType;
    @com.google.gson.annotations.SerializedName("pageParameters")
    private Map<String, String> pageParameters;

    public PageRequest(PageType type) {
        this(type, Collections.<String, String>emptyMap());
    }

    /**
     * params is wrapped in an unmodifiable view, so callers can't change the request through
     * getPageParameters.
     */
    public PageRequest(PageType type, Map<String, String> params) {
        this.pageType = type.name();
        this.pageParameters = Collections.unmodifiableMap(params);
    }

    /**
     * Turns the stored name back into a PageType. Returns null when no name was set, and
     * PageType.valueOf throws IllegalArgumentException for a name it doesn't know.
     */
    public PageType getPageType() {
        if (this.pageType == null) {
            return null;
        }
        return PageType.valueOf(this.pageType);
    }

    public Map<String, String> getPageParameters() {
        return this.pageParameters;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PageRequest pageRequest = (PageRequest) obj;
        if (Objects.equals(this.pageType, pageRequest.pageType) && Objects.equals(this.pageParameters, pageRequest.pageParameters)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.pageType, this.pageParameters});
    }
}
