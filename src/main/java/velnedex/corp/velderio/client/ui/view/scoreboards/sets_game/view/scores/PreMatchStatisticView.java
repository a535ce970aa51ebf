/*
 * Shows recent form as a grid of result icons. initRows builds getRowCount() rows of five cells,
 * and each cell is a vertical layout holding a hidden 13x15dp status image above a short
 * horizontal divider. updateRow maps "W", "L" and "D" (any case) to win, loss and draw icons, and
 * the highlighted flag picks the icon variant. In compact mode the divider is recoloured per
 * result and a separate draw icon is used. The rowSpacing and compact attributes are read once in
 * initRows, before the cells that depend on them are created.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores;

import app.lobby.DensityUtils;

import scoreboard.ScoreBaseView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import resources.ResourceUtils;

import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StyleableIds;

import java.util.List;

public class PreMatchStatisticView extends ScoreBaseView {
    public boolean compact;

    public PreMatchStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public void initRows(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PreMatchStatisticView);
        // rowSpacing is read as a plain integer and later passed to dpToPx, so it counts dp. The
        // default 0 means the 2dp fallback is used.
        int dimension = a.getInt(StyleableIds.PreMatchStatisticView_rowSpacing, 0);
        // Must be set before the loop below, because the divider width depends on it.
        compact = a.getBoolean(StyleableIds.PreMatchStatisticView_compact, false);
        a.recycle();

        for (int i = 0; i < getRowCount(); i++) {
            TableRow tableRow = new TableRow(getContext());
            for (int j = 0; j < getColumnCount(); j++) {
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT
                );
                // The first row always gets a 2dp top margin, and later rows use rowSpacing when
                // it is positive. For example, rowSpacing 6 gives 2dp above row 0 and 6dp above
                // row 1.
                lp.topMargin = DensityUtils.dpToPx(getContext(), i > 0 && (dimension > 0) ? dimension : 2);

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(lp);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                ImageView statusView = new ImageView(getContext());
                statusView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(getContext(), 13),
                        DensityUtils.dpToPx(getContext(), 15)
                );
                statusView.setLayoutParams(layoutParams);
                // INVISIBLE keeps the icon's space, so columns stay aligned before any results are
                // bound.
                statusView.setVisibility(INVISIBLE);
                linearLayout.addView(statusView);

                View divider = new View(getContext());
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(getContext(), compact ? 5 : 8),
                        DensityUtils.dpToPx(getContext(), 1)
                );
                dividerParams.gravity = Gravity.CENTER_HORIZONTAL;
                divider.setLayoutParams(dividerParams);
                divider.setBackground(ResourceUtils.getDrawable(getContext(), ResourceIdsSecondary.livematch_form_font_normal));
                divider.setVisibility(VISIBLE);
                linearLayout.addView(divider);

                tableRow.addView(linearLayout);
            }
            rows.add(tableRow);
            addView(tableRow);
        }
        // Shrinking all columns lets the five cells fit a narrow parent instead of overflowing it.
        setShrinkAllColumns(true);
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public void updateRow(List<String> scores, TableRow row) {
        for (int j = 0; j < row.getChildCount(); j++) {
            ViewGroup viewGroup = (ViewGroup) row.getChildAt(j);
            // Only cells shaped like those from initRows (image, then divider) are touched, so the
            // casts below match that structure.
            if (viewGroup.getChildCount() == 2) {
                ImageView imageView = (ImageView) viewGroup.getChildAt(0);
                View divider = viewGroup.getChildAt(1);
                // The divider shows only under the last result. With three scores only column 2
                // shows it, and with an empty list size - 1 is -1, so no divider shows.
                divider.setVisibility(j == scores.size() - 1 ? VISIBLE : GONE);
                if (j < scores.size()) {
                    String actual = scores.get(j);
                    if (actual.equalsIgnoreCase("L")) {
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(highlighted ? ResourceIdsSecondary.super_dc_lose_highlighted2x : ResourceIdsSecondary.super_dc_lose2x);
                        // The divider is recoloured only in compact mode. Otherwise it keeps the
                        // neutral drawable set in initRows.
                        if (compact) {
                            divider.setBackground(
                                    ResourceUtils.getDrawable(getContext(), ResourceIdsSecondary.livematch_form_font_loss)
                            );
                        }
                    } else if (actual.equalsIgnoreCase("W")) {
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(highlighted ? ResourceIdsSecondary.super_dc_win_highlighted2x : ResourceIdsSecondary.super_dc_win2x);
                        if (compact) {
                            divider.setBackground(
                                    ResourceUtils.getDrawable(getContext(), ResourceIdsSecondary.livematch_form_font_win)
                            );
                        }
                    } else if (actual.equalsIgnoreCase("D")) {
                        imageView.setVisibility(VISIBLE);
                        // The compact draw case uses its own draw icon and ignores the highlighted
                        // flag.
                        if (compact) {
                            divider.setBackground(
                                    ResourceUtils.getDrawable(getContext(), ResourceIdsSecondary.livematch_form_font_draw)
                            );
                            imageView.setImageResource(ResourceIdsSecondary.livematch_form_draw);
                        } else {
                            imageView.setImageResource(highlighted ? ResourceIdsSecondary.super_dc_draw_highlighted2x : ResourceIdsSecondary.super_dc_draw2x);
                        }
                    } else {
                        // Any other string, such as a "-1" placeholder, hides the icon but keeps
                        // its space. The divider keeps its previous background.
                        imageView.setVisibility(INVISIBLE);
                    }
                } else if (addEmptyRows()) {
                    imageView.setVisibility(VISIBLE);
                    if (compact) {
                        divider.setBackground(
                                ResourceUtils.getDrawable(getContext(), ResourceIdsSecondary.livematch_form_font_draw)
                        );
                        imageView.setImageResource(ResourceIdsSecondary.livematch_form_draw);
                    } else {
                        imageView.setImageResource(highlighted ? ResourceIdsSecondary.super_dc_draw_highlighted2x : ResourceIdsSecondary.super_dc_draw2x);
                    }
                } else {
                    imageView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    @Override
    public boolean addEmptyRows() {
        return false;
    }
}
