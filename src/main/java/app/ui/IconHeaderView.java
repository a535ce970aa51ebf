/*
 * Extends the colored header with font-icon buttons. ShadowHeaderView.setup builds the bar in
 * order: the createHeaderRightIcons views go first, then the title at getTitleIndex, then the
 * createCloseIconList views, each list styled by addChildViews. This setup then moves the title
 * down. showTitle and showCloseIcon swap the title for the hidden close glyph and hide or restore
 * the icons on the right. They and setActionIconVisible rely on setup having created closeIcon2,
 * actionIcon and the icon list.
 */
package app.ui;

import app.lobby.DensityUtils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ThemeIds;
import velnedex.corp.velderio.client.ui.view.FontIconView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import resources.ResourceUtils;

/**
 * A colored header view which uses icons for the header buttons.
 */
public class IconHeaderView extends ColoredHeaderView {

	/**
	 * The close glyph placed before the title; it stays GONE until showCloseIcon makes it visible.
	 */
	public FontIconView closeIcon2;
	/**
	 * Created in createCloseIconList; only setActionIconVisible changes its visibility afterwards.
	 */
	public FontIconView actionIcon;

    public IconHeaderView(Context context) {
		super(context);
	}

	@Override
	public void setup(@NonNull Context context) {
		super.setup(context);

		// Reposition the title label.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getTitleView().getLayoutParams();
		// addView in a LinearLayout leaves the title with LinearLayout params, which extend
		// MarginLayoutParams, so the cast above holds. The 24dp top margin lowers the title inside
		// this taller header.
		params.topMargin = DensityUtils.dpToPx(getContext(), 24);
		getTitleView().setLayoutParams(params);

        String label = context.getString(StringRes.iconHeaderDescription);
        setContentDescription(label);
	}

	@Override
	public void addChildViews(Collection<View> viewList) {
		if (!viewList.isEmpty()) {
			final int iconPaddingDefault = getResources().getDimensionPixelSize(ResourceIdsPrimary.headerIconPadding);
			for (View cIcon : viewList) {
				cIcon.setBackgroundResource(ResourceIdsSecondary.headerIconBackground);
				// Icons built in this class already carry LinearLayout params, so only a view with
				// no params gets the WRAP_CONTENT default. Any params it already had are kept but
				// get the same gravity and margin.
				LinearLayout.LayoutParams lp = (LayoutParams) cIcon.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				cIcon.setPadding(iconPaddingDefault, iconPaddingDefault, iconPaddingDefault, iconPaddingDefault);
				lp.gravity = Gravity.CENTER;
				lp.topMargin = DensityUtils.dpToPx(getContext(), 12);
				cIcon.setLayoutParams(lp);
				addView(cIcon);
			}
		}
	}

	@NonNull
	@Override
	public Collection<View> createHeaderRightIcons() {
		Collection<View> result = new ArrayList<>();

		closeIcon2 = new FontIconView(getContext());
		closeIcon2.setText(StringRes.leftCloseIconGlyph);

		closeIcon2.setTextColor(ResourceUtils.getColor(getContext(), ResourceIds2.headerLeftIconColor));
        closeIcon2.setGravity(Gravity.CENTER);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
		lp.leftMargin = DensityUtils.dpToPx(getContext(), 12);
		closeIcon2.setLayoutParams(lp);
		closeIcon2.setId(ResourceIds3.headerLeftCloseIcon);
		closeIcon2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
		// Starts GONE so that the title is what shows first.
		closeIcon2.setVisibility(View.GONE);

        String closeLabel = closeIcon2.getContext().getString(StringRes.closeDescription);
        closeIcon2.setContentDescription(closeLabel);

		result.add(closeIcon2);

		return result;
	}

	@NonNull
	@Override
	public Collection<View> createCloseIconList() {
		List<View> result = new ArrayList<>();

		// Icons built with this themed context pick up the header icon style.
		ContextThemeWrapper cw = new ContextThemeWrapper(getContext(), ThemeIds.headerIconStyle);

		actionIcon = new FontIconView(cw);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		actionIcon.setId(ResourceIds3.headerActionIcon);
	    lp.gravity = Gravity.CENTER;
		lp.rightMargin = DensityUtils.dpToPx(getContext(), 12);
		actionIcon.setLayoutParams(lp);
		actionIcon.setText(StringRes.actionIconGlyph);
		actionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        String actionLabel = getContext().getString(StringRes.actionIconDescription);
        actionIcon.setContentDescription(actionLabel);

		result.add(actionIcon);

		FontIconView settingsIcon = new FontIconView(cw);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.rightMargin = DensityUtils.dpToPx(getContext(), 12);
		settingsIcon.setLayoutParams(lp3);
		settingsIcon.setId(ResourceIds3.headerSettingsIcon);
		settingsIcon.setText(StringRes.settingsIconGlyph);
		settingsIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		String settingsLabel = settingsIcon.getContext().getString(StringRes.settingsIconDescription);
		settingsIcon.setContentDescription(settingsLabel);

		result.add(settingsIcon);

		result.addAll(super.createCloseIconList());

		// super.createCloseIconList has just assigned closeIcon, so it can be restyled here. It
		// gets a 16dp right margin instead of the 12dp the other icons use, and addChildViews
		// keeps these params.
		closeIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.rightMargin = DensityUtils.dpToPx(getContext(), 16);
		closeIcon.setLayoutParams(lp2);

		return result;
	}

	/**
	 * Override this to change the height of the header.
	 * For icon headers, the height is extended by 12dp.
	 *
	 * @return The height of the header.
	 */
	@Override
	public int getHeaderHeight() {
		// The inherited height is content height plus twice currentPadding. BaseHeaderView.setup
		// reads it before any padding is set, so currentPadding is 0 then. If dpToPx(12) is 24, a
		// 56px content height gives 80px.
		return super.getHeaderHeight() + DensityUtils.dpToPx(getContext(), 12);
	}

	@Override
	public int getPillTop() {
		// Adds 6dp to the inherited currentPadding + 12dp. With padding 0 and a density of 2, the
		// pill top is 0 + 24 + 12 = 36px.
		return super.getPillTop() + DensityUtils.dpToPx(getContext(), 6);
	}

	@Override
	public int getTitleIndex() {
		// Index 1 puts the title after the one view that setup adds from createHeaderRightIcons.
		// The index must not exceed the number of children added before the title.
		return 1;
	}

	/**
	 * Restores only views that showCloseIcon made INVISIBLE, so an icon that is GONE, such as a
	 * hidden actionIcon, stays GONE.
	 */
	public final void showTitle() {
		getTitleView().setVisibility(VISIBLE);
		closeIcon2.setVisibility(GONE);
		Collection<View> headerRightIcons = getHeaderRightIcons();
		for (View view : headerRightIcons) {
			if (view.getVisibility() == View.INVISIBLE) {
				view.setVisibility(VISIBLE);
			}
		}
	}

	public final void showCloseIcon() {
		getTitleView().setVisibility(INVISIBLE);
		closeIcon2.setVisibility(VISIBLE);
		Collection<View> headerRightIcons = getHeaderRightIcons();
		for (View view : headerRightIcons) {
			// Skipping GONE views keeps them GONE, so showTitle does not bring them back.
			if (view.getVisibility() != View.GONE) {
				view.setVisibility(INVISIBLE);
			}
		}
	}

	public final void setActionIconVisible(boolean visible) {
		// GONE rather than INVISIBLE removes the icon from the layout and keeps it out of the
		// showTitle and showCloseIcon swaps.
		actionIcon.setVisibility(visible ? VISIBLE : GONE);
	}
}
