/*
 * Wraps an inflated layout's participant-name text. onFinishInflate finds it by id and starts it
 * bold, and setParticipantBolding later switches between the configured bold and regular
 * typefaces. participantName stays null until inflation finishes, so setParticipantBolding must
 * come after that.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view;

import app.config.ConfigHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.view.BaseTextView;

public class SetsParticipantView extends LinearLayout {
    public BaseTextView participantName;

    public SetsParticipantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        participantName = (BaseTextView) findViewById(ResourceIds3.participant_name);
        participantName.setTypeface(ConfigHolder.getTypefaces().getBoldTypeface(getContext()));
    }

    public void setParticipantBolding(boolean isDedicatedWinner) {
        // Both typefaces come from ConfigHolder, so bold and regular stay consistent with the rest
        // of the configured fonts.
        Typeface typeface = isDedicatedWinner ? ConfigHolder.getTypefaces().getBoldTypeface(getContext()) :
                ConfigHolder.getTypefaces().getRegularTypeface(getContext());
        participantName.setTypeface(typeface);
    }
}
