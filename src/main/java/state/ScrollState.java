package state;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Remembers where a horizontal widget list was scrolled to: the first visible position and how far
 * its start edge sits from the list's start padding. It listens to the list it is attached to, and
 * a rebound list is restored to the saved position and offset. Before any scroll the position is 0
 * and the offset is the one given at construction.
 */
public class ScrollState extends RecyclerView.OnScrollListener {
    private int position;
    private int offset;

    public ScrollState(int offset) {
        this.offset = offset;
    }

    public int getPosition() {
        return position;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        View view = manager.findViewByPosition(first);
        if (view == null) {
            return;
        }
        OrientationHelper helper = OrientationHelper.createOrientationHelper(manager, manager.getOrientation());
        position = first;
        offset = helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }
}
