/*
 * Shows a tutorial tooltip anchored to a view of the host activity and closes it once the anchor
 * no longer matches the rectangle it was created for. onCreateView resolves the anchor from the
 * arguments: target page id, a serialized TutorialTargetFinder and the anchor rectangle. The
 * tooltip is built only when the anchor is still at that rectangle; otherwise an empty FrameLayout
 * is returned, and onFirstLayout closes it unless the finder reports the target shown. While
 * showing, these all lead to closeFragment: the anchor listeners, a 100 ms poll while resumed, a
 * touch on the root, and a page hide or popup dismissal. Visibility is reported to analytics and
 * the event bus with the message argument.
 */
package app.dialogs;

import tutorial.TutorialPresenter;
import tutorial.TutorialScreen;
import tutorial.TutorialTypeResolver;

import eventbus.EventBus;
import app.analytics.AnalyticsEventHub;

import app.live.alerts.TutorialTargetFinder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import velnedex.corp.velderio.client.AnchoredPopup;
import velnedex.corp.velderio.client.IdRes;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import java.io.Serializable;
import java.util.Collections;

public class TooltipFragment  extends BasePresenterFragment<TutorialPresenter, TutorialScreen> implements TutorialScreen, ViewTreeObserver.OnScrollChangedListener, View.OnLayoutChangeListener, View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener, AnchoredPopup.DismissListener
{
    /**
     * Set only when the arguments hold a TutorialTargetFinder; several checks below treat null as
     * no target.
     */
    public TutorialTargetFinder tooltipPage;
    public View anchorView;
    public Rect anchorRect;
    /**
     * Kept so onPause can remove the pending poll posted in onResume.
     */
    private Runnable anchorPoll;

    public boolean allowDismiss()
    {
        return true;
    }

    @Override
    public void onDismiss()
    {
        closeFragment();
    }

    @Override
    public boolean closeFragment()
    {
        // The isClosing() check lets the many close triggers call this repeatedly. Only a call
        // made while not yet closing removes the anchor listeners and closes; the rest return
        // false.
        if(!isClosing())
        {
            removeLayoutListeners();
            return super.closeFragment();
        }

        return false;
    }

    @Override
    public void onPageHidden()
    {
        super.onPageHidden();
        closeFragment();
    }

    @Override
    public void onFirstLayout()
    {
        super.onFirstLayout();

        // The touch listener and the analytics event are set up only once the target is confirmed
        // shown after the first layout.
        if (tooltipPage != null && tooltipPage.isTargetShown(rootView))
        {
            rootView.setOnTouchListener((v, event) -> onAnchorTouched(v, event));
            AnalyticsEventHub.IMPL.onMessageShown(getStringArgument("message"));
        }
        else
        {
            closeFragment();
        }
    }

    @Override
    public void onPageVisible()
    {
        super.onPageVisible();
        reportTutorialScreen(getStringArgument("message"));
    }


    private void reportTutorialScreen(String message)
    {
        // If a current entry exists and is not closing, the screen is reported as EVENT_WIDGETS.
        // Otherwise the nearest TUTORIAL entry in the listed layers is used, falling back to
        // LOBBY. A null message is sent as an empty string.
        NavigationEntry topNavigationEntry = navigator.getCurrentEntry();
        PageType page;
        if(topNavigationEntry != null && !topNavigationEntry.isClosing())
        {
            page = PageType.EVENT_WIDGETS;
        }
        else
        {
            NavigationEntry entry = navigator.findEntry(Collections.singletonList(PageType.TUTORIAL), PageType.LayerType.JALVEDOR, PageType.LayerType.POP_UP, PageType.LayerType.IGNORED);
            page = entry != null ? entry.getType() : PageType.LOBBY;
        }
        EventBus.IMPL.onPageStringChanged(page, message != null ? message : "");
    }

    @Override
    public void onViewClicked(View view)
    {
        super.onViewClicked(view);
        // The base handles the click first; the tooltip button then repeats the visibility report.
        if(view.getId() == IdRes.tooltip_button)
        {
            onPageVisible();
        }
    }

    @NonNull
    @Override
    public TutorialPresenter createPresenter(ClientContext clientContext)
    {
        return new TutorialPresenter(clientContext);
    }

    @NonNull
    @Override
    public TutorialScreen getPresenterView()
    {
        return this;
    }

    @Override
    public PageType getType()
    {
        return TutorialTypeResolver.getTutorialType(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setCancelable(true);
        setAllowEnterTransitionOverlap(true);

        FragmentActivity activity = getActivity();
        // A missing argument gives -1, and any negative id skips straight to the empty layout.
        int targetPageId = getIntArgument("tutorial_target_page_id", -1);

        if (targetPageId > -1)
        {
            Serializable serializable = getSerializableArgument(TutorialTargetFinder.class.getSimpleName());
            if (serializable instanceof TutorialTargetFinder)
            {
                tooltipPage = (TutorialTargetFinder) serializable;
                // findVisibleTarget may return null, which also leads to the empty layout.
                anchorView = tooltipPage.findVisibleTarget(activity, targetPageId);

                if (anchorView != null)
                {
                    Parcelable parcelable = getParcelableArgument("tooltip_anchor_rect");
                    if (parcelable instanceof Rect)
                    {
                        anchorRect = (Rect) parcelable;

                        // Listeners are registered only on this path, where the anchor still sits
                        // at the saved rectangle.
                        if (!hasAnchorMoved(anchorView, anchorRect))
                        {
                            addLayoutListeners();
                            return tooltipPage.createTooltip(this, inflater, anchorView, anchorRect);
                        }
                    }
                }
            }
        }
        // Placeholder view; onFirstLayout closes the fragment when no target is shown.
        return new FrameLayout(activity);
    }

    @Override
    public void onDestroyView()
    {
        // Listeners are removed before the base tears down the view.
        removeLayoutListeners();
        super.onDestroyView();
    }

    @Override
    public Animator createEnterAnimator()
    {
        // The listener removes itself on end or cancel so a reused animator does not repeat it. On
        // end, the presenter dismisses the tutorial target only if the target is still shown.
        AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                animation.removeListener(this);
                if (tooltipPage != null && tooltipPage.isTargetShown(rootView))
                {
                    presenter.dismissTutorialTarget(TooltipFragment.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                super.onAnimationCancel(animation);

                animation.removeListener(this);
            }
        };

        Animator anim = createFadeInAnimator();
        anim.addListener(animatorListener);
        return anim;
    }

    @Override
    public Animator createExitAnimator()
    {
        Animator animator = createFadeOutAnimator();

        // Shifting right by one halves the base duration; 300 ms becomes 150 ms.
        animator.setDuration(getAnimationDuration() >> 1);
        return animator;
    }

    /**
     * Scrolls need no handling here. A scroll changes the anchor's global rectangle, which the
     * poll in onResume detects.
     */
    @Override
    public void onScrollChanged()
    {
    }

    /**
     * The bounds here are relative to the parent, so a move of an ancestor alone is left to the
     * poll.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        //Target view hidden or its coordinates have been changed
        if(!v.isShown() || !(left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom))
        {
            closeFragment();
        }
    }

    @Override
    public void onResume()
    {
        // anchorPoll is replaced on each resume. It reschedules itself every 100 ms only while
        // resumed and stops after closing.
        super.onResume();
        //Poll while resumed and close once the anchor view has moved
        handler.post(anchorPoll = new Runnable()
        {
            @Override
            public void run()
            {
                if(anchorView != null && anchorRect != null && hasAnchorMoved(anchorView, anchorRect))
                {
                    closeFragment();
                }
                else if (isResumed())
                {
                    handler.postDelayed(this, 100L);
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Shown as a dialog (the tutorial layer has no container of its own): the popup lays its
        // bubble out at the anchor's screen coordinates, so its window covers the whole screen.
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Removes the poll that is still waiting, so it does not run again until the next resume.
        handler.removeCallbacks(anchorPoll);
    }

    @Override
    public void onViewAttachedToWindow(View v)
    {
        //Nothing to do here
    }

    @Override
    public void onViewDetachedFromWindow(View v)
    {
        //Anchor view has been detached from window. Dismiss
        closeFragment();
    }

    @Override
    public void onGlobalLayout()
    {
        // Hiding the anchor or any of its ancestors closes the tooltip on the next global layout
        // pass.
        if(anchorView != null && !anchorView.isShown())
        {
            closeFragment();
        }
    }

    /**
     * Any single edge that differs counts as moved. For example, saved (10,200,110,260) against
     * current (10,180,110,240) after a 20 px scroll returns true.
     */
    public final boolean hasAnchorMoved(@NonNull final View anchorView, @NonNull final Rect anchorRect)
    {
        final Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        return ((anchorRect.left != rect.left) || (anchorRect.top != rect.top) || (anchorRect.right != rect.right) || (anchorRect.bottom != rect.bottom));
    }

    public final boolean onAnchorTouched(View v, MotionEvent event)
    {
        // The listener is cleared first, so later events of the same gesture do not close again.
        // Returning false leaves the touch unconsumed, so it passes on.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            rootView.setOnTouchListener(null);
            closeFragment();
        }

        return false;
    }

    /**
     * These four registrations must stay paired with removeLayoutListeners so the anchor and its
     * tree observer stop calling back into this fragment.
     */
    private void addLayoutListeners()
    {
        if(anchorView != null)
        {
            anchorView.addOnLayoutChangeListener(this);
            anchorView.addOnAttachStateChangeListener(this);
            anchorView.getViewTreeObserver().addOnScrollChangedListener(this);
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public final void removeLayoutListeners()
    {
        if(anchorView != null)
        {
            anchorView.removeOnLayoutChangeListener(this);
            anchorView.removeOnAttachStateChangeListener(this);
            anchorView.getViewTreeObserver().removeOnScrollChangedListener(this);
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
