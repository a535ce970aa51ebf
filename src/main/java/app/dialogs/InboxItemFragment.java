/*
 * Shows one inbox message in detail: a header with a back action, an optional icon, HTML-rendered
 * text fields and up to two link actions. The presenter pushes the data through showItem. Each
 * text view hides itself when its value is empty, and the icon loads asynchronously into
 * setIconDrawable. A link action parses a URL from the item and hands it to navigation, which must
 * be a UriNavigator. The page slides in from and out to the right edge. Back from the header ends
 * in popPage, which pops the parent fragment manager's back stack.
 */
package app.dialogs;

import app.lobby.BitmapUtils;
import animation.Interpolators;
import app.lobby.DensityUtils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.tabs.HeaderView;
import velnedex.corp.velderio.client.IdRes;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.DefaultFragmentHeaderView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.InboxListItemData;
import velnedex.corp.velderio.core.data.user.InboxDetailsPresenter;
import velnedex.corp.velderio.core.data.user.InboxDetailsView;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.navigation.UriNavigator;

import java.net.URI;

public class InboxItemFragment extends BasePresenterFragment<InboxDetailsPresenter, InboxDetailsView>
        implements InboxDetailsView, HeaderView.HeaderListener
{
    public DefaultFragmentHeaderView headerView;

    public ImageView iconView;
    public TextView  titleView;
    public TextView  subtitleView;
    public TextView  bodyView;
    public TextView  primaryActionView;
    public TextView  secondaryActionView;
    public TextView  footerView;
    public TextView  footnoteView;

    @NonNull
    @Override
    public InboxDetailsPresenter createPresenter(ClientContext clientContext)
    {
        return new InboxDetailsPresenter(clientContext);
    }

    @NonNull
    @Override
    public InboxDetailsView getPresenterView()
    {
        return this;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(ViewResources.fragment_inbox_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // setCallback(this) routes header icon taps to onHeaderAction.
        headerView = view.findViewById(IdRes.inbox_details_header);
        headerView.setTitle(getString(StringRes.inbox_message_header));
        headerView.addIcon(HeaderView.HeaderAction.BACK);
        headerView.setCallback(this);

        iconView = view.findViewById(IdRes.inbox_details_icon);
        titleView = view.findViewById(IdRes.inbox_details_title);
        subtitleView = view.findViewById(IdRes.inbox_details_subtitle);
        bodyView = view.findViewById(IdRes.inbox_details_body);
        primaryActionView = view.findViewById(IdRes.inbox_details_primary_action);
        secondaryActionView = view.findViewById(IdRes.inbox_details_secondary_action);
        footerView = view.findViewById(IdRes.inbox_details_footer);
        footnoteView = view.findViewById(IdRes.inbox_details_footnote);
    }

    @Override
    public Animator createEnterAnimator()
    {
        // The page starts one full width to the right and slides to 0; with a width of 1080 it
        // moves from 1080 to 0 over 400 ms. The width is read when the animator is built, and a
        // view not yet laid out reports 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X,
                rootView.getWidth(), 0);

        animator.setDuration(400L);
        animator.setInterpolator(Interpolators.standard());
        return animator;
    }

    @Override
    public Animator createExitAnimator()
    {
        // Returns null instead of an animator when canAnimateOut() is false.
        if(!canAnimateOut())
        {
            return null;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X,
                0, rootView.getWidth());

        animator.setDuration(400L);
        animator.setInterpolator(Interpolators.standard());
        return animator;
    }

    @Override
    public void showItem(InboxListItemData itemData)
    {
        // The old image is cleared first, so a reused view does not show the previous item's icon
        // while the new one loads.
        iconView.setImageDrawable(null);
        if(itemData.getImageUrl() != null)
        {
            // The result arrives later in setIconDrawable, which also decides visibility; until
            // then a view that was hidden for an earlier item stays hidden.
            BitmapUtils.loadDrawable(iconView.getResources(), itemData.getImageUrl(), null, this::setIconDrawable);
        }
        else
        {
            iconView.setVisibility(View.GONE);
        }

        setHtmlText(titleView, itemData.getTitle());
        setHtmlText(subtitleView, itemData.getSubtitle());
        setHtmlText(bodyView, itemData.getBody());

        // The primary action needs both a label (extra) and a link target (footer); missing either
        // hides it. The footer value is both the visible footer text and the primary link.
        if(StringUtils.isEmpty(itemData.getExtra()) || StringUtils.isEmpty(itemData.getFooter()))
        {
            primaryActionView.setVisibility(View.GONE);
        }
        else
        {
            primaryActionView.setVisibility(View.VISIBLE);
            primaryActionView.setText(itemData.getExtra());
            primaryActionView.setOnClickListener(v -> openPrimaryLink(itemData, v));
        }

        // The secondary action likewise needs a description label and the sender value as its link
        // target.
        if(StringUtils.isEmpty(itemData.getDescription()) || StringUtils.isEmpty(itemData.getSender()))
        {
            secondaryActionView.setVisibility(View.GONE);
        }
        else
        {
            secondaryActionView.setVisibility(View.VISIBLE);
            secondaryActionView.setText(itemData.getDescription());
            secondaryActionView.setOnClickListener(v -> openSecondaryLink(itemData, v));
        }

        setHtmlText(footerView, itemData.getFooter());
        setHtmlText(footnoteView, itemData.getDate());
    }

    @Override
    public PageType getType()
    {
        return PageType.NONE;
    }

    /**
     * A null drawable, such as from a failed load, hides the icon.
     */
    public final void setIconDrawable(Drawable drawable)
    {
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    /**
     * URI.create throws IllegalArgumentException on a malformed string; that is caught and
     * printed, so the tap does nothing. getNavigation() must return a UriNavigator, because the
     * cast is not guarded.
     */
    public final void openPrimaryLink(InboxListItemData itemData, View v)
    {
        String targetUrl = itemData.getFooter();
        if(targetUrl != null)
        {
            try
            {
                URI uri = URI.create(targetUrl);
                ((UriNavigator)getNavigation()).navigateTo(uri.toString());
            }
            catch(IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as openPrimaryLink, but the target is taken from the sender field.
     */
    public final void openSecondaryLink(InboxListItemData itemData, View v)
    {
        String targetUrl = itemData.getSender();
        if(targetUrl != null)
        {
            try
            {
                URI uri = URI.create(targetUrl);
                ((UriNavigator)getNavigation()).navigateTo(uri.toString());
            }
            catch(IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the two-character text backslash-n with a line break tag before parsing. For
     * example, Line1\nLine2 becomes Line1<br>Line2 and renders on two lines. Empty text hides the
     * view instead.
     */
    public final void setHtmlText(TextView textView, String html)
    {
        if(StringUtils.isEmpty(html))
        {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        html = html.replace("\\n", "<br>");
        textView.setText(Html.fromHtml(html));
    }

    /**
     * surpass is ignored. The pop happens only while the fragment is added, and false tells the
     * caller that nothing was popped.
     */
    @Override
    public boolean popPage(boolean surpass)
    {
        if(isAdded())
        {
            getParentFragmentManager().popBackStack();
            return true;
        }

        return false;
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action)
    {
        // Only BACK is handled; other header actions are ignored.
        if(action == HeaderView.HeaderAction.BACK)
        {
            closePage();
        }
    }
}
