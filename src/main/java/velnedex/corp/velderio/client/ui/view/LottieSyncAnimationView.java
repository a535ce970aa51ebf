package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.lang.ref.WeakReference;

/**
 * Lottie view that plays in step with the other views of its group: a view that starts while a
 * view of the same group is playing takes over that view's progress, so all icons of a group (for
 * example every price boost icon on screen) show the same frame.
 */
public class LottieSyncAnimationView extends LottieAnimationView {

    /**
     * Attached views per group type. Weak, so a view that is never detached does not leak.
     */
    public static final Map<String, List<WeakReference<LottieSyncAnimationView>>> groups = new HashMap<>();

    public String groupType;

    public LottieSyncAnimationView(Context context) {
        super(context);
    }

    public LottieSyncAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieSyncAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null group plays on its own. Changing the group while attached moves the view at once.
     */
    public void setGroupType(String groupType) {
        if (groupType == null ? this.groupType == null : groupType.equals(this.groupType)) {
            return;
        }
        leaveGroup();
        this.groupType = groupType;
        if (isAttachedToWindow()) {
            joinGroup();
            startInSync();
        }
    }

    /**
     * Stops the animation and leaves the group until the view is attached or started again.
     */
    public void stopAnimation() {
        leaveGroup();
        cancelAnimation();
    }

    @Override
    public void playAnimation() {
        joinGroup();
        LottieSyncAnimationView peer = findPlayingPeer();
        if (peer != null) {
            setProgress(peer.getProgress());
            resumeAnimation();
        } else {
            super.playAnimation();
        }
    }

    public final void startInSync() {
        if (getVisibility() == View.VISIBLE) {
            playAnimation();
        }
    }

    public final void joinGroup() {
        if (groupType == null) {
            return;
        }
        synchronized (groups) {
            List<WeakReference<LottieSyncAnimationView>> members = groups.get(groupType);
            if (members == null) {
                members = new ArrayList<>();
                groups.put(groupType, members);
            }
            for (WeakReference<LottieSyncAnimationView> ref : members) {
                if (ref.get() == this) {
                    return;
                }
            }
            members.add(new WeakReference<>(this));
        }
    }

    public final void leaveGroup() {
        if (groupType == null) {
            return;
        }
        synchronized (groups) {
            List<WeakReference<LottieSyncAnimationView>> members = groups.get(groupType);
            if (members == null) {
                return;
            }
            Iterator<WeakReference<LottieSyncAnimationView>> it = members.iterator();
            while (it.hasNext()) {
                LottieSyncAnimationView view = it.next().get();
                if (view == null || view == this) {
                    it.remove();
                }
            }
            if (members.isEmpty()) {
                groups.remove(groupType);
            }
        }
    }

    public final LottieSyncAnimationView findPlayingPeer() {
        if (groupType == null) {
            return null;
        }
        synchronized (groups) {
            List<WeakReference<LottieSyncAnimationView>> members = groups.get(groupType);
            if (members == null) {
                return null;
            }
            for (WeakReference<LottieSyncAnimationView> ref : members) {
                LottieSyncAnimationView view = ref.get();
                if (view != null && view != this && view.isAnimating()) {
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (groupType != null) {
            joinGroup();
            LottieSyncAnimationView peer = findPlayingPeer();
            if (peer != null) {
                setProgress(peer.getProgress());
                resumeAnimation();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        leaveGroup();
        super.onDetachedFromWindow();
    }
}
