/*
 * Locates the on-screen view a tutorial tooltip should point at and builds that tooltip.
 * findVisibleTarget walks the activity's fragment tree for the resumed, visible fragment whose
 * "showing_page_id" argument matches the page id. It then calls findTarget, which subclasses
 * override, on that fragment's view and returns the result only if it is visible. createTooltip
 * builds a popup from the dialog's arguments and lays a bitmap snapshot of the anchor over it.
 */
package app.live.alerts;

import app.dialogs.TooltipFragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.permission.ObjectUtils;

import velnedex.corp.velderio.client.AnchoredPopup;
import velnedex.corp.velderio.client.ArrowBubbleLayout;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;

import java.io.Serializable;

public class TutorialTargetFinder implements Serializable {
    /**
     * Id that findTarget looks up under the container.
     */
    public final int targetId;

    public TutorialTargetFinder() {
        // findViewById finds nothing for View.NO_ID.
        this(View.NO_ID);
    }

    public TutorialTargetFinder(int targetId) {
        this.targetId = targetId;
    }

    public boolean isViewVisible(View view) {
        // All four checks must pass: shown through the whole hierarchy, non-zero width and height,
        // and some part inside the visible screen area.
        return view.isShown()
                && view.getWidth() > 0
                && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect());
    }

    public final boolean isFragmentShowing(@NonNull Fragment fragment, int wid) {
        //noinspection RedundantIfStatement
        if (!fragment.isDetached()
                && !fragment.isRemoving()
                && fragment.isResumed()
                && fragment.isVisible()) {
            final BaseBundle args = fragment.getArguments();
            // A fragment without the argument reads -1, so a wid of -1 matches any qualifying
            // fragment that has arguments but no page id.
            if (ObjectUtils.nonNull(args) && wid == args.getInt("showing_page_id", -1)) {
                return true;
            }
        }
        return false;
    }

    public boolean isTargetShown(View parent) {
        // Checks the fixed tutorial_target id rather than targetId; a null parent gives false.
        final View target = parent != null ? parent.findViewById(ResourceIds3.tutorial_target) : null;
        return target != null && target.isShown();
    }

    public View createTooltip(@NonNull TooltipFragment dialogFragment, @NonNull LayoutInflater inflater,
                              @NonNull View anchor, @NonNull Rect rect) {
        final FragmentActivity context = dialogFragment.getActivity();
        // The arrow side defaults to 3 and the offset to 0 when the arguments lack them, and
        // isEnabled, which subclasses may override, decides whether the background is drawn.
        final ViewGroup popup = new AnchoredPopup.PopupBuilder(context, anchor)
                .setTheme2(ArrowBubbleLayout.ColorTheme.LIGHT)
                .setTitle(dialogFragment.getStringArgument("title"))
                .setBadge(dialogFragment.getStringArgument("badge"))
                .setMessage(dialogFragment.getStringArgument("message"))
                .setArrowSide(dialogFragment.getIntArgument("tooltip_position_type", 3))
                .setMargin(dialogFragment.getIntArgument("tooltip_position_offset", 0))
                .setIconText(dialogFragment.getResources().getString(StringRes.tutorial_tooltip_icon_text))
                .setDismissListener(dialogFragment)
                .setClickListener(dialogFragment)
                .setShowBackground(isEnabled())
                .build();
        // snapshot of the anchor drawn on top of the tooltip background
        final Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The bitmap needs a rect with positive width and height, since createBitmap rejects zero
        // sizes. save and restore leave the canvas state unchanged around the anchor's draw.
        canvas.save();
        anchor.draw(canvas);
        canvas.restore();
        final ImageView imageView = new ImageView(context);
        imageView.setId(ResourceIds3.tutorial_anchor_snapshot);
        imageView.setImageBitmap(bitmap);

        // The snapshot view is sized exactly to the rect.
        popup.addView(imageView, new FrameLayout.LayoutParams(rect.width(), rect.height()));
        return popup;
    }

    public boolean isEnabled() {
        return true;
    }

    public View findTarget(View container) {
        return container.findViewById(targetId);
    }

    public int getTargetId() {
        return targetId;
    }

    public final Fragment findShowingFragment(FragmentManager manager, int wid) {
        // Depth-first: each fragment is tested before its children, and the first match anywhere
        // wins.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null) {
                if (isFragmentShowing(fragment, wid)) {
                    return fragment;
                }
                // Searches this fragment's child fragments when the fragment itself does not
                // match.
                fragment = findShowingFragment(fragment.getChildFragmentManager(), wid);
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public final View findVisibleTarget(FragmentActivity activity, int wid) {
        // A destroyed, finishing or recreating activity yields null before any fragment lookup.
        if (ObjectUtils.nonNull(activity)
                && !activity.isDestroyed()
                && !activity.isFinishing()
                && !activity.isChangingConfigurations()) {
            Fragment fragment = findShowingFragment(activity.getSupportFragmentManager(), wid);
            if (ObjectUtils.nonNull(fragment)) {
                final View container = fragment.getView();
                if (ObjectUtils.nonNull(container)) {
                    final View anchor = findTarget(container);
                    // An anchor that is found but hidden or zero-sized is reported as null.
                    return anchor != null && isViewVisible(anchor) ? anchor : null;
                }
            }
        }
        return null;
    }
}
