/*
 * Target finder that finds the anchor by view tag instead of id. It matches the stored category
 * header type against the tags of views under the given parent.
 */
package app.live.alerts;

import android.view.View;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData;

public class TagTargetFinder extends TutorialTargetFinder {
    public final CategoryHeaderListItemData.CategoryHeaderType tag;

    public TagTargetFinder(CategoryHeaderListItemData.CategoryHeaderType tag) {
        this.tag = tag;
    }

    @Override
    public View findTarget(@NonNull final View parent) {
        // Returns null when no view under the parent carries this tag.
        return parent.findViewWithTag(tag);
    }
}
