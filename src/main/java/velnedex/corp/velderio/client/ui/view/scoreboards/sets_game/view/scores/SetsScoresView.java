/*
 * Shows set scores in a three-row table: header, home and away. Each row has eight text cells
 * followed by a live-indicator image. The constructor runs initRows once, using the optional
 * cellHeight and rowSpacing attributes. bind hides the whole view when hasVideo is false.
 * Otherwise it fills each row through bindRow, which shows only visible entries and formats them
 * with setScoreText. When live, updateVisibility picks the row whose indicator shows.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores;

import app.config.ConfigHolder;

import app.live.LiveRows;

import app.lobby.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ResourceIdsTertiary;
import velnedex.corp.velderio.client.StyleableIds;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

public class SetsScoresView extends TableLayout implements ScoreRenderer {

    /**
     * Filled in order by initRows, with index 0 for the header, 1 for home and 2 for away. bind
     * reads all three indices.
     */
    public final List<TableRow> rows = new ArrayList<>();

    public SetsScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRows(attrs);
    }

    @Override
    public void bind(LiveRows messageData, boolean hasVideo, boolean isLandingPage, boolean isLive) {
        // Returns before reading messageData, so the rows keep whatever content they last had.
        if (!hasVideo) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        List<LiveRows.Row> scores0 = messageData.getHeaderRows();
        TableRow row0 = rows.get(0);
        bindRow(scores0, row0);

        List<LiveRows.Row> scores1 = messageData.getHomeRows();
        TableRow row1 = rows.get(1);
        bindRow(scores1, row1);

        List<LiveRows.Row> scores2 = messageData.getAwayRows();
        TableRow row2 = rows.get(2);
        bindRow(scores2, row2);

        // Outside live mode the indicators keep their last visibility, which is GONE until a live
        // bind sets it.
        if (isLive) {
            updateVisibility(messageData, isLandingPage, row0, row1, row2);
        }
    }

    public final void initRows(AttributeSet attrs) {
        setShrinkAllColumns(true);
        int rowVerticalSpace, textCellHeight;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs,
                    StyleableIds.SetsScoresView
            );
            // Used as each text cell's minimum height. It falls back to WRAP_CONTENT when the
            // attribute is absent.
            textCellHeight = (int) a.getDimension(
                    StyleableIds.SetsScoresView_cellHeight,
                    LayoutParams.WRAP_CONTENT
            );
            // Defaults to dpToPx(6) when the attribute is absent; the value is in pixels.
            rowVerticalSpace = (int) a.getDimension(
                    StyleableIds.SetsScoresView_rowSpacing,
                    DensityUtils.dpToPx(getContext(), 6)
            );
            a.recycle();
        } else {
            textCellHeight = LayoutParams.WRAP_CONTENT;
            rowVerticalSpace = DensityUtils.dpToPx(getContext(), 6);
        }

        for (int i = 0; i < 3; i++) {
            TableRow row = new TableRow(getContext());
            // Only the home row gets bottom padding, which separates it from the away row below.
            row.setPadding(0,
                    0,
                    0,
                    i == 1 ? rowVerticalSpace : 0
            );
            // Creates nine children: columns 0 to 7 are text cells and column 8 is the indicator.
            // bindRow and updateVisibility both rely on the indicator being the last child.
            for (int j = 0; j < 9; j++) {
                if (j == 8) {
                    ImageView statusView = new ImageView(getContext());
                    statusView.setImageResource(ResourceIdsSecondary.data_service_live_indicator);
                    statusView.setScaleType(ImageView.ScaleType.CENTER);
                    statusView.setLayoutParams(new TableRow.LayoutParams(
                            DensityUtils.dpToPx(getContext(), 6),
                            TableRow.LayoutParams.MATCH_PARENT
                    ));
                    row.addView(statusView);
                    statusView.setVisibility(GONE);
                } else {
                    BaseTextView cell = new BaseTextView(getContext());
                    cell.setGravity(Gravity.CENTER);
                    cell.setMinimumHeight(textCellHeight);
                    // "-" shows until the first bind replaces or hides the cell.
                    cell.setText("-");
                    cell.setMaxLines(1);
                    cell.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(ResourceIdsPrimary.score_text_size)
                    );
                    cell.setIncludeFontPadding(false);
                    // Every cell except the first gets 5dp of left padding to space the columns.
                    cell.setPadding(j > 0 ? DensityUtils.dpToPx(getContext(), 5) : 0, 0, 0, 0);
                    row.addView(cell);
                }
            }
            rows.add(row);
            addView(row);
        }
    }

    public final void bindRow(List<LiveRows.Row> setScore, TableRow row) {
        // Stops before the last child, so the indicator image is never cast to TextView. Entries
        // past eight are ignored, and cells past the list size are hidden. For example, a
        // three-entry list leaves cells 3 to 7 GONE.
        for (int i = 0; i < row.getChildCount() - 1; i++) {
            TextView scoreTextView = (TextView) row.getChildAt(i);
            if (i < setScore.size()) {
                LiveRows.Row categoryTypeMapping = setScore.get(i);
                if (categoryTypeMapping.isVisible) {
                    scoreTextView.setVisibility(VISIBLE);
                    // Starts from the bold font resource and switches to the configured regular
                    // typeface only when isBold is false.
                    Typeface typeface = ResourcesCompat.getFont(
                            getContext(),
                            ResourceIdsTertiary.bold_font
                    );
                    // The layout params are reset to wrap content on every visible bind.
                    scoreTextView.setLayoutParams(
                            new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                    if (!categoryTypeMapping.isBold) {
                        typeface = ConfigHolder.getTypefaces().getRegularTypeface(getContext());
                    }
                    scoreTextView.setTypeface(typeface);
                    // setTextColor takes a colour value, so colorId must hold a resolved colour
                    // rather than a resource id.
                    scoreTextView.setTextColor(categoryTypeMapping.colorId);


                    setScoreText(scoreTextView,
                            categoryTypeMapping.text,
                            categoryTypeMapping.superscript);

                } else {
                    scoreTextView.setVisibility(GONE);
                }
            } else {
                scoreTextView.setVisibility(GONE);
            }
        }
    }

    public final void setScoreText(TextView scoreTextView, String score, String setScore) {
        // An empty superscript means the score is set as plain text.
        if (!StringUtils.isEmpty(setScore)) {
            String text = score + setScore;
            SpannableString spannableString = new SpannableString(text);
            if (!text.isEmpty()) {
                // The suffix is shrunk to 60% and raised. For example, score "6" with superscript
                // "4" gives "64", and both spans cover index 1 to 2.
                spannableString.setSpan(new RelativeSizeSpan(0.6f),
                        text.length() - setScore.length(),
                        text.length(),
                        0);

                spannableString.setSpan(new SuperscriptSpan(),
                        text.length() - setScore.length(),
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreTextView.setText(spannableString);
            }
        } else {
            scoreTextView.setText(score);
        }
    }

    // Shows the indicator in the last cell of the active participant's row.
    public final void updateVisibility(LiveRows messageData, boolean isLandingPage, TableRow row0, TableRow row1, TableRow row2) {
        // A winner of -1 hides every indicator.
        int winner = messageData.getWinner();
        if (winner == -1) {
            row0.getChildAt(row0.getChildCount() - 1).setVisibility(GONE);
            row1.getChildAt(row1.getChildCount() - 1).setVisibility(GONE);
            row2.getChildAt(row2.getChildCount() - 1).setVisibility(GONE);
        } else {
            // On the landing page the indicator sits on rows 0 and 1 and the away row's indicator
            // is GONE. Elsewhere it shifts down to rows 1 and 2. For example, winner 1 off the
            // landing page shows row 2, leaves row 1 INVISIBLE with its space kept, and hides row
            // 0.
            if (isLandingPage) {
                row0.getChildAt(row0.getChildCount() - 1).setVisibility(winner == 0 ? VISIBLE : INVISIBLE);
                row1.getChildAt(row1.getChildCount() - 1).setVisibility(winner == 1 ? VISIBLE : INVISIBLE);
                row2.getChildAt(row2.getChildCount() - 1).setVisibility(GONE);
            } else {
                row0.getChildAt(row0.getChildCount() - 1).setVisibility(GONE);
                row1.getChildAt(row1.getChildCount() - 1).setVisibility(winner == 0 ? VISIBLE : INVISIBLE);
                row2.getChildAt(row2.getChildCount() - 1).setVisibility(winner == 1 ? VISIBLE : INVISIBLE);
            }
        }
    }

    public ViewType getType() {
        return null;
    }
}
