package swipe;

import app.velderio.list.ClickableListItem;

/**
 * A list that rows can be swiped away from or dragged within: it can hold back updates while a
 * gesture runs, and remove, move and look up its items by position.
 */
public interface SwipeAdapter {
    void setUpdatesSuspended(boolean suspended);

    void removeItem(int index);

    void moveItem(int fromPosition, int toPosition);

    ClickableListItem getItem(int position);
}
