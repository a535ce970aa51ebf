/*
 * Base for fragments whose content sits between a header and a footer, inside a FrameLayout that
 * onCreateView builds in code. Subclasses supply the content through createContentView and may
 * override createHeader, createFooter and createLayoutParams. The content's margins grow by the
 * header and footer heights, so neither bar overlaps it.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.Presenter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

import app.ui.BaseHeaderView;
import app.ui.FooterLayout;

abstract public class HeaderFooterFragment<P extends Presenter<V>, V extends NavigationEntry> extends BasePresenterFragment<P, V> {

    public BaseHeaderView header;

    public FooterLayout footer;

    public ViewGroup contentView;

    public FooterLayout createFooter(FragmentActivity activity) {
        return new FooterLayout(activity);
    }

    @NonNull
    public BaseHeaderView createHeader(FragmentActivity activity) {
        return new BaseHeaderView(activity);
    }

    @NonNull
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Default root params are full width, wrap-content height and pinned to the bottom of the
     * parent.
     */
    public ViewGroup.MarginLayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    public final BaseHeaderView getHeader() {
        return header;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity context = requireActivity();

        FrameLayout rootView = new FrameLayout(context);
        rootView.setId(ResourceIds3.header_footer_root);

        header = createHeader(context);
        footer = createFooter(context);

        // Inflated against rootView so it may arrive with layout params; the cast requires the
        // content to be a ViewGroup.
        contentView = (ViewGroup) createContentView(inflater, rootView, savedInstanceState);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Content with no params gets match-parent in both directions before the margins are
        // added.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(layoutParams);
        }
        // The margins add to any margins already present: an existing top margin of 8 with a
        // header height of 56 gives 64.
        layoutParams.topMargin += header.getHeaderHeight();
        layoutParams.bottomMargin += footer.getFooterHeight();

        // Add order gives the drawing order header, content, footer. Content and footer copy the
        // header's elevation, so the add order decides which view covers another.
        rootView.addView(header);
        contentView.setElevation(header.getElevation());
        rootView.addView(contentView);
        footer.setElevation(header.getElevation());
        rootView.addView(footer);

        rootView.setLayoutParams(createLayoutParams());
        // Being clickable, the root absorbs touches on its empty areas instead of passing them to
        // views behind it.
        rootView.setClickable(true);
        rootView.setClipToPadding(false);
        return rootView;
    }
}
