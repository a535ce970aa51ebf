/*
 * List item of type QUICK_LINKS that holds a title key and a list of ribbon links, plus an
 * optional click callback set in a fluent way.
 */
package velnedex.corp.velderio.core.bet_browser;

import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.data.BaseListItem;

import java.util.List;

public class QuickLinksData extends BaseListItem {

    public interface Callback {
        void onLinkClicked(SportsRibbonLink link);
    }

    private final List<SportsRibbonLink> mQuickLinks;
    private final UiStringKey title;

    private Callback mCallback;

    public QuickLinksData(UiStringKey title, List<SportsRibbonLink> quickLinks) {
        // The item id is the list's hashCode at construction, so lists with equal elements get
        // equal ids, and later changes to the list do not update the id. A null list throws here.
        super(String.valueOf(quickLinks.hashCode()));
        mQuickLinks = quickLinks;
        this.title = title;
    }

    @Override
    public ItemType getType() {
        return ItemType.QUICK_LINKS;
    }

    public boolean isEmpty() {
        return mQuickLinks.isEmpty();
    }

    public Callback getCallback() {
        return mCallback;
    }

    public List<SportsRibbonLink> getQuickLinks() {
        return mQuickLinks;
    }

    public UiStringKey getTitle() {
        return title;
    }

    /**
     * Stores the callback and returns this, so it can be chained onto the constructor; a later
     * call replaces the earlier callback.
     */
    public QuickLinksData withCallback(Callback cb) {
        mCallback = cb;
        return this;
    }
}
