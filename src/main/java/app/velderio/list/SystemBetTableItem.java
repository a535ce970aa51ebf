/*
 * Renders a system-bet table as a header of cells in the START border positions beside a
 * horizontally scrolling list of strips. populateHeader builds the header: a title cell, then one
 * numbered cell per entry of tableItemData. Each adapter position is one entry of statusList and
 * becomes a vertical strip: a number cell, then one cell per tableItemData entry. A strip's cell
 * shows that position's bet status when the matching tableItemData entry lists the position in its
 * indexes; otherwise the cell is left blank. CellBorderDrawable draws each cell's border according
 * to its position. Touches on the list are reported to an optional TouchStateListener.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import androidx.core.view.ViewCompat;

import app.lobby.DensityUtils;

import resources.ResourceUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.data.MyBetDetailSystemTableItemData;
import velnedex.corp.velderio.core.my_bets.data.BetStatus;
import velnedex.corp.velderio.core.OddsFormatter;

import java.util.HashMap;
import java.util.Map;

public class SystemBetTableItem extends VelderioListItem<MyBetDetailSystemTableItemData, SystemBetTableItem.SystemBetTableViewHolder> {
    /**
     * Read at bind time: the touch handler is attached only if this is non-null when
     * bindViewHolder runs.
     */
    public TouchStateListener touchListener;
    private final Context context;
    /**
     * Fixed at construction from tableItemData.size(). The header and every strip are built with
     * this many cells, so data later passed to bindData is read with the same count and must keep
     * at least that many entries.
     */
    private final int columnCount;
    private final int columnWidth;
    private final int cellWidth;
    private final int rowHeight;
    private final String numberLabelTemplate;
    private final int textColor;
    private final ContextThemeWrapper themeContext;
    /**
     * Holds one shared border instance per position, reused as the background of every cell with
     * that position. Status cells that need an icon get their own copy instead.
     */
    private final Map<CellBorderDrawable.CellPosition, CellBorderDrawable> cellBorderDrawables;
    private final TableRowAdapter rowAdapter;

    public SystemBetTableItem(Context context, MyBetDetailSystemTableItemData data) {
        super(data);
        this.context = context;
        columnCount = data.tableItemData.size();
        columnWidth = context.getResources().getDimensionPixelOffset(ResourceIdsPrimary.columnWidth);
        cellWidth = context.getResources().getDimensionPixelOffset(ResourceIdsPrimary.cellWidth);
        rowHeight = context.getResources().getDimensionPixelOffset(ResourceIdsPrimary.rowHeight);
        numberLabelTemplate = context.getString(StringRes.systemTableNumberLabel);
        textColor = ResourceUtils.getColor(context, ResourceIds2.tableTextColor);
        // Header cells are created through this wrapper so the cell style applies to their theme.
        // Strip cells are created with the plain context.
        themeContext = new ContextThemeWrapper(context, StringIds.cellStyle);
        cellBorderDrawables = new HashMap<CellBorderDrawable.CellPosition, CellBorderDrawable>() {
            {
                put(CellBorderDrawable.CellPosition.START_TOP, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.START_TOP));
                put(CellBorderDrawable.CellPosition.START_MIDDLE, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.START_MIDDLE));
                put(CellBorderDrawable.CellPosition.START_BOTTOM, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.START_BOTTOM));
                put(CellBorderDrawable.CellPosition.MIDDLE_TOP, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.MIDDLE_TOP));
                put(CellBorderDrawable.CellPosition.MIDDLE, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.MIDDLE));
                put(CellBorderDrawable.CellPosition.MIDDLE_BOTTOM, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.MIDDLE_BOTTOM));
                put(CellBorderDrawable.CellPosition.END_TOP, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.END_TOP));
                put(CellBorderDrawable.CellPosition.END_MIDDLE, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.END_MIDDLE));
                put(CellBorderDrawable.CellPosition.END_BOTTOM, new CellBorderDrawable(context, CellBorderDrawable.CellPosition.END_BOTTOM));
            }
        };
        rowAdapter = new TableRowAdapter();
    }

    @Override
    public ItemType getType() {
        return ItemType.MY_DASHBOARD_DETAILS_SYSTEM_TABLE;
    }

    @Override
    public void bindViewHolder(SystemBetTableViewHolder holder, int position, RecyclerView parent) {
        holder.title.setText(getItem().title);
        populateHeader(holder);

        // The adapter reads getItem() live, so when it is already attached, a full refresh is
        // enough to show new data. setAdapter is used only when the holder carries no adapter or
        // another item's adapter.
        RecyclerView.Adapter<?> adapter = holder.rows.getAdapter();
        if (adapter != rowAdapter)
            holder.rows.setAdapter(rowAdapter);
        else
            rowAdapter.notifyDataSetChanged();

        // The handler returns false, so the list still scrolls normally while the listener is told
        // when touching starts or ends.
        if (touchListener != null)
            holder.rows.setOnTouchListener((v, event) -> handleTouch(v, event));
    }

    /**
     * The new data reaches the strips only on the next bindViewHolder, which refreshes the
     * adapter.
     */
    public void bindData(MyBetDetailSystemTableItemData data) {
        setItem(data);
    }

    private void populateHeader(@NonNull final SystemBetTableViewHolder holder) {
        Context context = holder.itemView.getContext();
        final ViewGroup container = holder.header;
        // Clearing first stops repeated binds from stacking header cells. The title cell then
        // lands at index 0, so startIndex is 0.
        container.removeAllViews();
        String text = context.getString(StringRes.systemTableHeaderTitle);
        View cell = createCell(container, 0, text);
        setCellBorder(cell, CellBorderDrawable.CellPosition.START_TOP);
        // Numbered cells are inserted right after the title, in order. With 3 entries the labels
        // read 1, 2, 3, and the third takes START_BOTTOM to close the header's bottom corner while
        // the others take START_MIDDLE.
        int startIndex = container.indexOfChild(cell);

        // One numbered header cell per table column, placed after the title cell.
        for (int i = 0; i < columnCount; i++)
            setCellBorder(createCell(container, startIndex + 1 + i, numberLabelTemplate.replace("{number}", String.valueOf(i + 1))), i + 1 == columnCount ? CellBorderDrawable.CellPosition.START_BOTTOM : CellBorderDrawable.CellPosition.START_MIDDLE);
    }

    /**
     * Header cells use cellWidth and are inserted at a given index. Strip cells, by contrast, use
     * columnWidth and are appended.
     */
    private TextView createCell(@NonNull final ViewGroup container, final int index, final String text) {
        TextView cell = new BaseTextView(themeContext, null, StringIds.cellStyle);
        addCellView(container, cell, cellWidth, index, StringIds.cellStyle, text);
        return cell;
    }

    /**
     * Strip cells are appended (index -1) at columnWidth and centered. Combination cells use the
     * bold style and the number cell uses the regular style.
     */
    private void addTextCell(@NonNull final ViewGroup container, final TextView cell, final String text, final int textColor, final boolean bold) {
        addCellView(container, cell, columnWidth, -1, bold ? StringIds.boldTextStyle : StringIds.regularTextStyle, text);
        cell.setTextColor(textColor);
        cell.setGravity(Gravity.CENTER);
    }

    /**
     * Every cell gets the same rowHeight, so header cells and strip cells line up row by row.
     */
    private void addCellView(@NonNull final ViewGroup container, final TextView cell, final int width, final int index, final int style, final String text) {
        container.addView(cell, index, createCellLayoutParams(width));
        DensityUtils.applyTextAppearance(cell, style);
        cell.setText(text);
    }

    @NonNull
    private LinearLayout.LayoutParams createCellLayoutParams(final int width) {
        return new LinearLayout.LayoutParams(width, rowHeight);
    }
    
    /**
     * Assigns the shared border for the position, which also replaces any icon copy a recycled
     * cell carried.
     */
    private void setCellBorder(View view, CellBorderDrawable.CellPosition position) {
        ViewCompat.setBackground(view, cellBorderDrawables.get(position));
    }

    /**
     * Supplies text only for statuses that have no icon. Cancelled and non-runner bets get the
     * cancelled string. Any other status gets an empty string, which leaves the cell blank.
     */
    private String getStatusText(BetStatus betStatus) {
        switch (betStatus) {
            case CANCELED:
            case NON_RUNNER:
                return context.getResources().getString(StringRes.statusCancelled);
            default:
                return "";
        }
    }

    /**
     * In setStatusCell an icon takes priority over text. Any paying status maps to the paid icon,
     * and LOST, OPEN and UNDEFINED each have their own. -1 means no icon, so setStatusCell tries
     * the text path instead.
     */
    private int getStatusIcon(BetStatus betStatus) {
        if (betStatus.isPaying())
            return ResourceIdsSecondary.iconPaid;
        if (betStatus == BetStatus.LOST)
            return ResourceIdsSecondary.iconLost;
        if (betStatus == BetStatus.OPEN || betStatus == BetStatus.UNDEFINED)
            return ResourceIdsSecondary.iconOpen;
        return -1;
    }

    private void setStatusCell(@NonNull final TextView cell, BetStatus betStatus, CellBorderDrawable.CellPosition position) {
        // Text is cleared first so a recycled cell does not keep an earlier status label when it
        // now shows an icon.
        cell.setText("");

        Drawable drawable = null;
        int iconId = getStatusIcon(betStatus);

        if (iconId != -1) {
            CellBorderDrawable border = cellBorderDrawables.get(position);
            if (border != null) {
                // A separate drawable is needed so the shared border instance keeps no icon.
                border = new CellBorderDrawable(context, border.getPosition());
                border.setIconDrawable(ResourceUtils.getDrawable(cell.getContext(), iconId));
                drawable = border;
            }
        } else {
            String text = getStatusText(betStatus);

            if (!text.isEmpty()) {
                cell.setText(text);
                cell.setTextColor(ResourceUtils.getColor(context, ResourceIds2.statusTextColor));
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResourceIdsPrimary.cellTextSize));
            }
        }

        // Falls back to the shared border when no icon copy was made, either because the status
        // has no icon or because the map holds no border for the position.
        ViewCompat.setBackground(cell, drawable != null ? drawable : cellBorderDrawables.get(position));
    }

    public void setTouchListener(SystemBetTableItem.TouchStateListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Any action other than up or cancel, including down and move, reports touching as true.
     * Returning false leaves the event unconsumed.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchListener.onTouchingChanged(false);
                break;
            default:
                touchListener.onTouchingChanged(true);
        }
        return false;
    }

    /**
     * Receives true for each non-final touch event on the strips, and false once the gesture ends
     * or is cancelled.
     */
    public interface TouchStateListener {
        void onTouchingChanged(boolean isTouching);
    }

    public static class SystemBetTableViewHolder extends BaseViewHolder {
        /**
         * Child count of the header as inflated, captured before populateHeader clears and
         * rebuilds it.
         */
        public final int headerCount;
        public final LinearLayout header;
        public final TextView title;
        public final RecyclerView rows;

        public SystemBetTableViewHolder(View view, ItemType itemType) {
            super(view, itemType);
            rows = view.findViewById(ResourceIds3.tableRows);
            // The horizontal layout places the adapter's strips side by side, so they scroll
            // sideways.
            rows.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            title = view.findViewById(ResourceIds3.tableTitle);
            header = view.findViewById(ResourceIds3.tableHeader);
            headerCount = header.getChildCount();
        }
    }

    /**
     * Draws a border for one table cell, stroking only the edges its position selects, and
     * optionally draws an icon centered in the cell. The path and paint are reused for every draw.
     */
    private static class CellBorderDrawable extends Drawable {
        private final CellPosition position;
        private final Path path;
        private final Paint paint;
        private final int borderColor;
        private final int strokeWidth;
        private final int strokeInset;
        private final float cornerRadius;
        private final float cornerSize;
        private final Size iconSize;
        private final int segmentGap;
        private Drawable icon;

        /**
         * The first word picks the header, an inner strip or the last strip; the second picks the
         * top, an inner or the bottom cell. MIDDLE and MIDDLE_BOTTOM draw the same edges.
         */
        public enum CellPosition {
            START_TOP, START_MIDDLE, START_BOTTOM,
            MIDDLE_TOP, MIDDLE, MIDDLE_BOTTOM,
            END_TOP, END_MIDDLE, END_BOTTOM
        }

        public CellBorderDrawable(Context context, CellPosition position) {
            this.position = position;
            path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cornerRadius = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.cornerRadius);
            // This is the diameter of the corner arc's bounding oval. For example, an 8px radius
            // gives a 16px oval.
            cornerSize = cornerRadius * 2;
            // Right-hand divider lines stop this far from the cell's top and bottom, leaving gaps
            // between cells.
            segmentGap = DensityUtils.dpToPx(context, 6);
            strokeWidth = DensityUtils.dpToPx(context, 1);
            // Half the stroke, using integer division: a 3px stroke gives 1 and a 1px stroke gives
            // 0. Insetting by it keeps the centred stroke inside the bounds.
            strokeInset = strokeWidth / 2;
            borderColor = ResourceUtils.getColor(context, ResourceIds2.tableBorderColor);
            iconSize = new Size(context.getResources().getDimensionPixelSize(ResourceIdsPrimary.iconWidth),
                    context.getResources().getDimensionPixelSize(ResourceIdsPrimary.iconHeight));
            icon = null;
        }

        public CellPosition getPosition() {
            return position;
        }

        public void setIconDrawable(Drawable icon) {
            this.icon = icon;
        }


        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // Offsets such as cornerRadius, cornerSize and segmentGap are measured from 0. They
            // line up with these edges only while the bounds start at the origin, as a view
            // background's do.
            int left = bounds.left + strokeInset;
            int top = bounds.top + strokeInset;
            int right = bounds.right - strokeInset;
            int bottom = bounds.bottom - strokeInset;

            // Each position strokes only its own edges; the outer table corners are rounded.
            switch (position) {
                case START_TOP:
                    // Draws the top edge from where the corner ends, a gapped divider on the right
                    // and the bottom edge. It then runs up the left side into the top-left arc,
                    // swept from 180 to 270 degrees.
                    path.moveTo(cornerRadius, top);
                    path.lineTo(bounds.right, top);
                    path.moveTo(right, segmentGap);
                    path.lineTo(right, bottom - segmentGap);
                    path.moveTo(bounds.right, bottom);
                    path.lineTo(left, bottom);
                    path.lineTo(left, cornerRadius);
                    path.arcTo(left, top, cornerSize, cornerSize, 180F, 90f, false);
                    break;

                case START_MIDDLE:
                    path.moveTo(left, bounds.top);
                    path.lineTo(left, bottom);
                    path.lineTo(bounds.right, bottom);
                    path.moveTo(right, bottom - segmentGap);
                    path.lineTo(right, segmentGap);
                    break;

                // forceMoveTo true starts the bottom-left arc as a new contour at its 90 degree
                // point. The left edge then runs up to the top of the bounds.
                case START_BOTTOM:
                    path.moveTo(right, segmentGap);
                    path.lineTo(right, bottom - segmentGap);
                    path.moveTo(bounds.right, bottom);
                    path.lineTo(cornerRadius, bottom);
                    path.arcTo(left, bottom - cornerSize, cornerSize, bottom, 90F, 90f, true);
                    path.lineTo(left, bounds.top);
                    break;

                case MIDDLE_TOP:
                    path.moveTo(bounds.left, top);
                    path.lineTo(bounds.right, top);
                    path.moveTo(right, segmentGap);
                    path.lineTo(right, bottom - segmentGap);
                    path.moveTo(bounds.right, bottom);
                    path.lineTo(bounds.left, bottom);
                    break;

                // MIDDLE and MIDDLE_BOTTOM share one shape: a gapped right divider and the full
                // bottom edge, with no top or left edge.
                case MIDDLE:
                case MIDDLE_BOTTOM:
                    path.moveTo(right, segmentGap);
                    path.lineTo(right, bottom - segmentGap);
                    path.moveTo(bounds.right, bottom);
                    path.lineTo(bounds.left, bottom);
                    break;

                // For the top-right corner: the top edge runs to the arc, swept from 270 to 360
                // degrees, followed by the full right side and the bottom edge.
                case END_TOP:
                    path.moveTo(bounds.left, top);
                    path.lineTo(right - cornerRadius, top);
                    path.arcTo(right - cornerSize, top, right, cornerSize, 270F, 90f, false);
                    path.lineTo(right, bottom);
                    path.lineTo(bounds.left, bottom);
                    break;

                case END_MIDDLE:
                    path.moveTo(right, bounds.top);
                    path.lineTo(right, bottom);
                    path.lineTo(bounds.left, bottom);
                    break;

                case END_BOTTOM:
                    path.moveTo(right, bounds.top);
                    path.lineTo(right, bottom - cornerRadius);
                    path.arcTo(right - cornerSize, bottom - cornerSize, right, bottom, 0F, 90f, false);
                    path.lineTo(bounds.left, bottom);
                    break;
            }

            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
            // The path field is reused across draws, so it is reset after stroking. Without the
            // reset, each draw would add another copy of the edges.
            path.reset();

            if (icon != null) {
                final Rect iconBounds = new Rect(bounds);
                // Insetting by half the size difference on each side centres the icon. For
                // example, a 100x40 cell with a 24x24 icon is inset by 38 and 8, leaving a 24x24
                // rect.
                iconBounds.inset((iconBounds.width() - iconSize.getWidth()) / 2, (iconBounds.height() - iconSize.getHeight()) / 2);
                icon.setBounds(iconBounds);
                icon.draw(canvas);
            }
        }

        /**
         * Alpha and color filters are ignored; the border color and icon are drawn unchanged.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * An inner class, so it reads the item's current data, columnCount and shared borders
     * directly. Each position becomes one strip.
     */
    private class TableRowAdapter extends RecyclerView.Adapter<TableRowAdapter.RowViewHolder> {
        @NonNull
        @Override
        public RowViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            // The strip is a vertical LinearLayout built in code: a number cell on top, then
            // columnCount combination cells, all kept in the holder for binding.
            final LinearLayout group = new LinearLayout(context);
            RowViewHolder rowHolder = new RowViewHolder(group);

            group.setOrientation(LinearLayout.VERTICAL);
            group.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            rowHolder.numberView = new BaseTextView(context);
            addTextCell(group, rowHolder.numberView, "", textColor, false);

            rowHolder.cellViews = new TextView[columnCount];
            for (int i = 0; i < columnCount; i++) {
                rowHolder.cellViews[i] = new BaseTextView(context);
                addTextCell(group, rowHolder.cellViews[i], "", textColor, true);
            }

            return rowHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RowViewHolder holder, int position) {
            // isLast selects END positions so the final strip closes the table's outer edge. For
            // example, with 3 columns and 4 strips, position 3 gets END_TOP for its number, then
            // END_MIDDLE, END_MIDDLE and END_BOTTOM below it.
            boolean isLast =  position == getItemCount() - 1;
            // Numbers are shown 1-based, while position stays 0-based for the index lookups.
            holder.numberView.setText(OddsFormatter.formatInt(position + 1));
            setCellBorder(holder.numberView, isLast ? CellBorderDrawable.CellPosition.END_TOP : CellBorderDrawable.CellPosition.MIDDLE_TOP);

            for (int i = 0; i < columnCount; i++) {
                final MyBetDetailSystemTableItemData.TableRow2 tableRow = getItem().tableItemData.get(i);
                final TextView cell = holder.cellViews[i];

                boolean containsIndex = false;
                // A linear search of this entry's indexes for the strip's position. Duplicate
                // indexes make no difference because the loop stops at the first match.
                for (int rowIndex = 0; rowIndex < tableRow.indexes.length; rowIndex++) {
                    if (tableRow.indexes[rowIndex] == position) {
                        containsIndex = true;
                        break;
                    }
                }

                // Strips before the last use MIDDLE for every cell, including the bottom one,
                // which draws the same as MIDDLE_BOTTOM.
                CellBorderDrawable.CellPosition cellPosition = i == columnCount - 1 && isLast ? CellBorderDrawable.CellPosition.END_BOTTOM :
                        isLast ? CellBorderDrawable.CellPosition.END_MIDDLE : CellBorderDrawable.CellPosition.MIDDLE;

                if (containsIndex) {
                    // The status belongs to the whole strip, so every marked cell in one strip
                    // shows the same status. The position is always within statusList, because
                    // getItemCount takes the list's size.
                    BetStatus betStatus = getItem().statusList.get(position);
                    setStatusCell(cell, betStatus, cellPosition);
                } else {
                    // Unmarked cells are emptied and given the shared border, which drops any text
                    // or icon left from a recycled strip.
                    cell.setText("");
                    setCellBorder(cell, cellPosition);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null statusList gives zero strips rather than an error.
            return getItem().statusList != null ? getItem().statusList.size() : 0;
        }

        private final class RowViewHolder extends RecyclerView.ViewHolder {
            public TextView numberView;
            public TextView[] cellViews;

            public RowViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
