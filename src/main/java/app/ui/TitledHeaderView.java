/*
 * A header with a bold, vertically centred title, a collapse button on the right, and close icons
 * recoloured to the header theme. setup installs a rounded theme background and keeps a reference
 * to it. The superclass calls the factory methods to build the title container and the icon lists.
 * The title text view and the collapse icon are stored in fields as they are created, so setTitle,
 * setTitleColor and getCollapseIcon work only after those factories have run.
 */
package app.ui;

import app.config.ConfigHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.FontIconView;

import header.HeaderContainer;

import java.util.ArrayList;
import java.util.Collection;

import resources.ResourceUtils;

public class TitledHeaderView extends ShadowHeaderView {

    public BaseTextView titleText;
    public TextView collapseIcon;
    public RoundedGradientDrawable background2;

    public TitledHeaderView(Context context) {
        super(context);
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        // Keeps the rounded background in a field as well as installing it, so it stays reachable
        // after setup.
        background2 = ConfigHolder.getTheme().createRoundedBackground(context, ResourceIds2.headerBackground);
        setBackground(background2);
    }

    @NonNull
    @Override
    public Collection<View> createHeaderRightIcons() {
        Collection<View> collection = new ArrayList<>();
        final FontIconView collapseButton = new FontIconView(new ContextThemeWrapper(getContext(), StringIds.titledHeaderCollapseIcon));
        collapseButton.setText(StringRes.titledHeaderCollapseIcon);
        collapseButton.setId(ResourceIds3.titledHeaderCollapseIcon);
        collapseIcon = collapseButton;
        collection.add(collapseIcon);
        return collection;
    }

    @NonNull
    @Override
    public Collection<View> createCloseIconList() {
        // Takes the superclass's close icons and recolours every TextView among them with the
        // header close-icon colour. Views of other types are returned unchanged.
        Collection<View> iconList = super.createCloseIconList();

        for (View view : iconList) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ResourceUtils.getColor(getContext(), ResourceIds2.headerCloseIcon));
            }
        }

        return iconList;
    }

    @Override
    public HeaderContainer createTitleView(Context context) {
        titleText = createTitleText(context);
        HeaderContainer container = new HeaderContainer(context);
        container.addView(titleText);
        return container;
    }

    public final TextView getCollapseIcon() {
        return collapseIcon;
    }

    @Override
    public int getTitleIndex() {
        // Fixed position 1 for the title among the header's children.
        return 1;
    }

    public BaseTextView createTitleText(Context context) {
        final BaseTextView textView = new BaseTextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so the size is not
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(ResourceIdsPrimary.headerTitleTextSize));
        textView.setTextColor(ResourceUtils.getColor(context, ResourceIds2.headerTitleText));
        textView.setTypeface(null, Typeface.BOLD);
        return textView;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColor(@ColorInt int color) {
        titleText.setTextColor(color);
    }

}
