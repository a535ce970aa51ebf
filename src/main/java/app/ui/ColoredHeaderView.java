package app.ui;

import app.config.ConfigHolder;

import android.content.Context;

import title.DefaultTitleView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.StringRes;

public class ColoredHeaderView extends ShadowHeaderView {

	public ColoredHeaderView(Context context) {
		super(context);
	}

	@Override
	public void setup(Context context) {
		// super.setup() builds the children and calls this class's getCloseButtonIcon() and
		// createTitleView().
		super.setup(context);

		setClickable(false);
		setBackground(ConfigHolder.getTheme().createHeaderBackground(context, getHeaderBackgroundColor()));
	}

	/**
	 * Override this to provide a custom background color for the header
	 *
	 * @return The colour that the header should use.
	 */
	public int getHeaderBackgroundColor() {
		// This is a resource id from ResourceIds2, the same kind passed to
		// ResourceUtils.getColor() elsewhere, not a resolved color.
		return ResourceIds2.headerBackgroundColor;
	}

	@Override
	public int getCloseButtonIcon() {
		return StringRes.coloredCloseIconGlyph;
	}

	@Override
	public DefaultTitleView createTitleView(Context context) {
		return new DefaultTitleView(context);
	}
}
