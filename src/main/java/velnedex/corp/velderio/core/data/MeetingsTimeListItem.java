/*
 * Describes one meeting-time tab row with its sport, title and status flags, plus an optional
 * selection listener. The listener is held weakly, so this row does not keep it alive.
 */
package velnedex.corp.velderio.core.data;

import java.lang.ref.WeakReference;

public class MeetingsTimeListItem extends BaseListItem
{
    public final String tabName;
    public final SportType sport;
    public final String title;
    public final boolean isFinished;
    public final boolean isLive;
    public final boolean isExtraPlaces;
    public final boolean isBog;
    /**
     * Stays null until setCallback is called.
     */
    private WeakReference<MeetingsTimeListener> mCallback;

    public MeetingsTimeListItem(String jalvedorId, String tabName, SportType sport, String title, boolean isFinished, boolean isLive, boolean isExtraPlaces, boolean isBog)
    {
        super(jalvedorId);
        this.tabName = tabName;
        this.sport = sport;
        this.title = title;
        this.isFinished = isFinished;
        this.isLive = isLive;
        this.isExtraPlaces = isExtraPlaces;
        this.isBog = isBog;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MEETINGS_TIME_ITEM;
    }

    public MeetingsTimeListener getCallback()
    {
        // Returns null both before any callback is set and after the weakly held listener has been
        // garbage collected, so callers must check for null.
        return mCallback == null ? null : mCallback.get();
    }

    public MeetingsTimeListItem setCallback(MeetingsTimeListener callback)
    {
        // Each call replaces the earlier reference. Passing null stores a reference whose get also
        // yields null.
        mCallback = new WeakReference<>(callback);
        return this;
    }

    public interface MeetingsTimeListener
    {
        void onSelected(MeetingsTimeListItem data);
    }

}
