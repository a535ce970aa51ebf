package app.drawables;

import android.content.Context;

/**
 * The theme's card and event background: the rounded bordered card, with the coloured tail on
 * the left edge when the state flag is set (for example a live event).
 */
public class StateBackgroundDrawable extends RoundedBorderDrawable {

	public StateBackgroundDrawable(Context context, boolean showTail) {
		super(context, showTail);
	}
}
