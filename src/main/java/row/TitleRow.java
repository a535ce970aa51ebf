package row;

import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.SportType;

/**
 * A text cell of the market grid: a column header, or the label leading a row (a handicap, a
 * player or a period). A cell of a participant's column also carries the participant, so its kit
 * can be shown beside the label.
 */
public class TitleRow implements Row {
    private final String mLabel;
    private final SportType mSport;
    private final Participant mParticipant;
    private final Participant mOtherParticipant;
    private final String mHcpValue;
    private final boolean mFillWidth;

    public TitleRow(String label, SportType sport) {
        this(label, sport, null, true, null, null);
    }

    /**
     * A row label with a handicap is as wide as its text.
     */
    public TitleRow(String label, SportType sport, String hcpValue) {
        this(label, sport, hcpValue, hcpValue == null, null, null);
    }

    public TitleRow(String label, SportType sport, String hcpValue, boolean fillWidth, Participant participant, Participant otherParticipant) {
        mLabel = label;
        mSport = sport;
        mHcpValue = hcpValue;
        mFillWidth = fillWidth;
        mParticipant = participant;
        mOtherParticipant = otherParticipant;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getTitle() {
        return mLabel;
    }

    /**
     * The text the cell is measured by when it does not fill the width.
     */
    public String getWidthText() {
        return mLabel;
    }

    /**
     * Header cells share the row's width; a row label is as wide as its text.
     */
    public boolean isFillWidth() {
        return mFillWidth;
    }

    public SportType getSport() {
        return mSport;
    }

    public Participant getParticipant() {
        return mParticipant;
    }

    public Participant getOtherParticipant() {
        return mOtherParticipant;
    }

    public boolean hasOtherParticipant() {
        return mOtherParticipant != null;
    }

    public String getHcpValue() {
        return mHcpValue;
    }

    @Override
    public String getId() {
        return RowTypes.getTypeName(this) + "_" + mLabel;
    }

    @Override
    public RowType getType() {
        return RowType.TITLE;
    }
}
