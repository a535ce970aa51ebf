/*
 * Represents one tile in a horizontal sports ribbon. A RibbonItemData object supplies the id,
 * title, badge text, colours and an asynchronously loaded icon, and bindViewHolder pushes these
 * into a RibbonViewHolder. For data backed by a SportsRibbonLink, the link's flags also choose the
 * gradient, dashed border, italic title and container background. These flags are in-play, market
 * mover, NEW badge, coupon favourites, edit widget and betting tips. createLinkDrawable builds the
 * icon either from a remote image or from a text glyph chosen by the kind of link, usually wrapped
 * in a StateListDrawable with a separate selected look. A click notifies the ItemClickListener and
 * then smooth-scrolls the ribbon if the tapped tile lies outside the visible range.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.config.ConfigHolder;
import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;
import app.permission.CollectionUtils;
import resources.ResourceUtils;
import app.ui.TextDrawable;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.ui.view.BadgeNewView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.QuickLink;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;

/**
 * Sport ribbon type view item.
 *
 * @param <I> - {@link RibbonItemData} extension type displayed by this item
 */
public class SportsRibbonItem<I extends SportsRibbonItem.RibbonItemData, VH extends SportsRibbonItem.RibbonViewHolder> implements ClickableListItem<VH> {

    /**
     * Receives the data object and adapter position of a clicked tile. onItemClick calls it before
     * any scrolling.
     */
    public interface ItemClickListener<I extends RibbonItemData> {

        /**
         * Called when {@link SportsRibbonItem} is clicked.
         *
         * @param item - clicked item
         * @param position - position of clicked item
         */
        void onItemClicked(@NonNull I item, int position);
    }

    /**
     * Attributes for RibbonItem
     */
    public interface RibbonItemData {

        /**
         * @return id string of ribbon item
         */
        String getId();

        /**
         * Get background color for the item's badge
         * @param context Activity context to access color resource
         * @return Color integer
         */
        int getBackgroundColor(@NonNull Context context);

        /**
         * Get item's title.
         *
         * @return Label holding item's title
         */
        String getTitleText(@NonNull Context context);

        /**
         * Get text displayed on item's badge.
         *
         * @return badge text
         */
        String getSubtitle(@NonNull Context context);

        /**
         * Get text color for item's badge
         * @param context Activity context
         * @return Color integer
         */
        int getTextColor(@NonNull Context context);

        /**
         * Get item's icon async.
         *
         * @param async to be called once icon is loaded
         */
        void loadIcon(@NonNull Context context, @NonNull CollectionUtils.ItemConsumer<Drawable> async);
    }

    /**
     * View holder type used by all {@link SportsRibbonItem}
     */
    public static class RibbonViewHolder extends BaseViewHolder {

        public final View container;
        public final GradientRoundRectDrawable background;
        public final ImageView icon;
        public final TextView title;
        public final BadgeNewView badge;
        /**
         * Top padding of the icon as inflated. It is read before any bind changes the padding, so
         * every rebind can restore it or scale from this original value.
         */
        public final int iconPaddingTop;

        /**
         * Called from the constructor, so an override runs before the subclass's own fields are
         * initialised and must not depend on them.
         */
        public boolean isFixedSize() {
            return true;
        }

        public RibbonViewHolder(@NonNull View view, @NonNull ItemType type) {
            super(view, type);
            container = view.findViewById(R.id.container);
            if (isFixedSize()) {
                final float density = DensityUtils.getScaleFactor(view.getContext());
                // The scale factor is floored at 1. A factor of 0.8 keeps the dimension as it is,
                // while 1.5 turns a 60px dimension into 90px.
                final double mult = Math.max(1, density);
                final double width = view.getResources().getDimension(R.dimen.ribbon_item_width) * mult;
                final double height = view.getResources().getDimension(R.dimen.ribbon_item_width) * mult;
                container.getLayoutParams().width = (int) width;
                container.getLayoutParams().height = (int) height;
            }
            // One gradient drawable per holder, created here and then reconfigured on every bind
            // rather than replaced.
            background = new GradientRoundRectDrawable(view.getContext(), R.color.ribbon_item_bg_default, R.color.ribbon_item_bg_minor);
            container.setBackground(background);
            icon = view.findViewById(R.id.iconView);
            iconPaddingTop = icon.getPaddingTop();
            title = view.findViewById(R.id.titleView);
            badge = view.findViewById(R.id.badgeView);
        }

        public void setActivatedState(boolean activatedState) {
            itemView.setActivated(activatedState);
        }

        /**
         * Selection set on the item view is what lets the StateListDrawable icons switch to their
         * state_selected entry.
         */
        public void setSelectedState(boolean checkedState) {
            itemView.setSelected(checkedState);
        }
    }

    /**
     * Adds nothing to SportsRibbonLinkData and renders identically; it only gives featured links a
     * distinct type.
     */
    public static class SportsRibbonFeaturedData extends SportsRibbonLinkData {
        public SportsRibbonFeaturedData(@NonNull SportsRibbonLink link) {
            super(link);
        }
    }

    /**
     * View item carrying SportsRibbonLink link item
     */
    public static class SportsRibbonLinkData implements RibbonItemData {

        public final SportsRibbonLink link;

        public SportsRibbonLinkData(@NonNull SportsRibbonLink link) {
            this.link = link;
        }

        public SportsRibbonLink getLink() {
            return link;
        }

        /**
         * Passed by loadIcon as the glyph colour that createLinkDrawable uses for the INPLAY and
         * COUPON_FAVOURITES app targets.
         */
        public int getAccentColor(@NonNull Context context) {
            return ResourceUtils.getColor(context, R.color.quick_link_icon_tint);
        }

        public int getIconSize(@NonNull Context context) {
            return context.getResources().getDimensionPixelSize(R.dimen.symbol_font_m_large);
        }

        /**
         * Text size used only for the FIVES glyph; every other glyph uses getIconSize.
         */
        public int getSmallIconSize(@NonNull Context context) {
            return context.getResources().getDimensionPixelSize(R.dimen.ribbon_item_small_icon_size);
        }

        @Override
        public String getId() {
            return link.getId();
        }

        @Override
        public String getTitleText(@NonNull Context context) {
            final String title = link.getTitle();
            // A fives link always shows the fixed fives string, whatever its own title is.
            if (link.isFives()) {
                return context.getString(R.string.fives_fixed_title);
            }
            return title;
        }

        @Override
        public String getSubtitle(@NonNull Context context) {
            return link.getBadgeText();
        }

        @Override
        public int getTextColor(@NonNull Context context) {
            // In-play and market-mover links use the selected label colour for badge text; all
            // other links use the plain label colour.
            return ResourceUtils.getColor(context, link.isInplay() || link.isMarketMover()? R.color.ribbon_item_title_label_selected: R.color.ribbon_item_title_label);
        }

        @Override
        public int getBackgroundColor(@NonNull Context context) {
            // Checked in order: in-play wins over market mover, which wins over a NEW badge. For
            // example, a link that is both in play and NEW gets the in-play colour.
            return ResourceUtils.getColor(context,
                    link.isInplay() ? R.color.ribbon_item_bg_inplay:
                    link.isMarketMover() ? R.color.ribbon_item_bg_mm:
                    link.getBadgeType() != null && link.getBadgeType() == SportsRibbonLink.SportsRibbonLinkBadgeType.NEW ? R.color.ribbon_item_bg_new
                            : R.color.ribbon_item_bg);
        }

        @Override
        public void loadIcon(@NonNull Context context, @NonNull CollectionUtils.ItemConsumer<Drawable> async) {
            createLinkDrawable(link, context, getIconSize(context), getSmallIconSize(context), getAccentColor(context), async);
        }
    }

    /**
     * Delivers the result through async, possibly later from the bitmap loader. It delivers null
     * when a URL link has no image URL, when the image load yields null, or when the kind of link
     * or the app target id has no glyph. The sizes are text sizes for the glyph drawables.
     */
    public static void createLinkDrawable(@NonNull SportsRibbonLink link, @NonNull Context context, float normalSize, float smallSize, int iconColor, @NonNull CollectionUtils.ItemConsumer<Drawable> async) {
        if (link.getImageType() == QuickLink.ImageType.URL) {
            if (link.getImageUrl() != null) {
                final int size = context.getResources().getDimensionPixelSize(R.dimen.ribbon_item_width);
                // URL images are cropped to a square the size of the ribbon item width. The same
                // drawable serves both the selected and default states, so URL icons look the same
                // when selected.
                BitmapUtils.loadCroppedDrawable(context.getResources(), link.getImageUrl(), new Point(size, size), null, drawable -> {
                    if (drawable != null) {
                        final StateListDrawable iconDrawable = new StateListDrawable();
                        // A StateListDrawable picks the first state set that matches. The empty
                        // set matches any state, so it must be added after state_selected.
                        iconDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
                        iconDrawable.addState(new int[]{}, drawable);
                        async.accept(iconDrawable);
                    } else {
                        async.accept(null);
                    }
                });
            } else {
                async.accept(null);
            }
        } else {
            // Text glyph path. The default colour is quick_link_icon_tint, and the cases below may
            // override the colour or size.
            final TextDrawable icon = new TextDrawable(context);
            icon.setTextSize(normalSize);
            icon.setTextColor(ResourceUtils.getColor(context, R.color.quick_link_icon_tint));
            final String dataId = link.getDataId();
            if (link.isSport()) {
                icon.setText(VelderioTextResolver.getLabel(link.getSport(), context));
                // A sport with an icon URL hands the text drawable to the loader and passes async
                // straight through, then returns early. The selected-state wrapping below is
                // therefore not applied to it.
                if (!StringUtils.isEmpty(link.getIconUrl())) {
                    final int size = context.getResources().getDimensionPixelSize(R.dimen.ribbon_item_width);
                    BitmapUtils.loadCroppedDrawable(context.getResources(), link.getIconUrl(), new Point(size, size), icon, async);
                    return;
                }
            } else if (link.isEdotWidget()) {
                icon.setText(R.string.edit_widget_icon);
                icon.setTextColor(ResourceUtils.getColor(context, R.color.upper_light_clear_a));
            } else if (link.isAppTarget() && dataId != null) {
                switch (dataId) {
                    case "INPLAY":
                        icon.setText(R.string.in_play_group_icon);
                        icon.setTextColor(iconColor);
                        break;
                    case "COUPON_FAVOURITES":
                        icon.setText(ConfigHolder.getTheme().getCouponFavouritesIcon());
                        icon.setTextColor(iconColor);
                        break;
                    case "SEARCH_FOOTBALL":
                        icon.setText(R.string.bet_mode_searchFootball);
                        break;
                    case "FIVES":
                        icon.setText(ConfigHolder.getTheme().getFivesIcon());
                        icon.setTextColor(ResourceUtils.getColor(context, R.color.upper_dark_sign_off_white));
                        icon.setTextSize(smallSize);
                        break;
                    case "BETTING_TIPS":
                        icon.setText(R.string.bet_mode_evtaVio);
                        break;
                    case "LIVECASINO":
                        icon.setText(R.string.bet_mode_liveGames);
                        break;
                    case "CASINO":
                        icon.setText(R.string.casino_icon);
                        break;
                    default:
                        async.accept(null);
                        return;
                }
            } else if (link.isNavigable() && dataId != null) {
                icon.setText(R.string.pb_menu_next_chevron);
            } else {
                async.accept(null);
                return;
            }
            // The selected variant is a second TextDrawable with the same glyph in the active
            // tint, at normalSize.
            final TextDrawable accent = new TextDrawable(context);
            accent.setTextSize(normalSize);
            accent.setText(icon.getText());
            accent.setTextColor(ResourceUtils.getColor(context, R.color.quick_link_icon_tint_active));
            final StateListDrawable iconDrawable = new StateListDrawable();
            iconDrawable.addState(new int[]{android.R.attr.state_selected}, accent);
            iconDrawable.addState(new int[]{}, icon);
            async.accept(iconDrawable);
        }
    }

    /**
     * Applied to the item view's selected state at bind time, so a change takes effect only on the
     * next bind.
     */
    public boolean selected;
    public final ItemClickListener<I> scroller;
    public final I item;

    public SportsRibbonItem(I item, ItemClickListener<I> scroller) {
        this.item = item;
        this.scroller = scroller;
    }

    @NonNull
    public I getItem() {
        return item;
    }

    /**
     * Notifies the listener first, then scrolls only when the bind that registered this click was
     * given a RecyclerView.
     */
    public final void onItemClick(int position, @Nullable RecyclerView recyclerView, View v) {
        scroller.onItemClicked(item, position);
        if (recyclerView != null) {
            scrollIfHidden(recyclerView, position);
        }
    }

    @NonNull
    @Override
    public String getId() {
        return item.getId();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.SPORT_RIBBON_ITEM;
    }

    @Override
    public void bindViewHolder(@NonNull VH viewHolder, int position, @Nullable RecyclerView recyclerView) {
        final Context context = viewHolder.itemView.getContext();
        final String title = item.getTitleText(context);
        // Without a title, the label is hidden and the icon drops its top padding, keeping a
        // quarter of the original as bottom padding. An inflated top padding of 16px becomes 0 top
        // and 4px bottom. With a title, the original top padding comes back, since a recycled
        // holder may have been bound without a title before.
        if (StringUtils.isEmpty(title)) {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.icon.setPadding(0, 0, 0, viewHolder.iconPaddingTop / 4);
        } else {
            viewHolder.title.setText(title);
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.icon.setPadding(0, viewHolder.iconPaddingTop, 0, 0);
        }
        item.loadIcon(context, icon -> {
            // The icon may arrive after the holder has been recycled for another position.
            // Comparing the current adapter position with the bound position drops such stale
            // results.
            if (viewHolder.getAdapterPosition() == position) {
                viewHolder.icon.setImageDrawable(icon);
                // A null icon hides the image view rather than leaving an empty slot.
                viewHolder.icon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
            }
        });
        viewHolder.setSelectedState(selected);
        // Only the item whose id is the string -100 is activated. Every other item is cleared,
        // which resets recycled holders.
        viewHolder.setActivatedState(item.getId().equals("-100"));

        boolean isInplay = false;
        boolean isMarketMover = false;
        boolean isNew = false;
        boolean isCouponFavourites = false;
        boolean isEditWidget = false;
        boolean isBettingTips = false;
        // Only link-backed data, featured data included, carries these flags. Any other
        // RibbonItemData leaves them all false and gets the default gradient end colour.
        if (item instanceof SportsRibbonLinkData) {
            final SportsRibbonLink link = ((SportsRibbonLinkData)item).getLink();
            isInplay = link.isInplay();
            isMarketMover = link.isMarketMover();
            isNew = link.getBadgeType() == SportsRibbonLink.SportsRibbonLinkBadgeType.NEW;
            isCouponFavourites = link.isCouponFavourites();
            isEditWidget = link.isEdotWidget();
            isBettingTips = link.isBettingTips();
        }
        final int bgEndColor;
        // The end colour priority is in-play, then market mover, then favourites or NEW, then the
        // default. A favourites link without a NEW badge still gets the new colour here, although
        // getBackgroundColor only looks at the badge type.
        if (isInplay) {
            bgEndColor = R.color.ribbon_item_bg_inplay;
        } else if (isMarketMover) {
            bgEndColor = R.color.ribbon_item_bg_mm;
        } else if (isCouponFavourites || isNew) {
            bgEndColor = R.color.ribbon_item_bg_new;
        } else {
            bgEndColor = R.color.ribbon_item_bg;
        }
        viewHolder.background.setFillColor(isEditWidget ? R.color.ribbon_item_bg_edit_minor : R.color.ribbon_item_bg_minor);
        viewHolder.background.setGradientEndColor(bgEndColor);
        // This parses as (not in-play and not market mover and not favourites and empty subtitle)
        // or betting tips, which yields false. So betting tips, or a plain tile with no subtitle,
        // loses the gradient. An in-play tile without a subtitle keeps it, and so does a plain
        // tile with subtitle "2".
        viewHolder.background.setGradientEnabled(!isInplay && !isMarketMover && !isCouponFavourites && StringUtils.isEmpty(item.getSubtitle(viewHolder.badge.getContext())) || isBettingTips ? false : true);
        viewHolder.background.setDashed(isEditWidget);
        // Badge colours come from the data's own methods, whose priority for link data differs
        // from the one used for bgEndColor above.
        viewHolder.badge.setBadgeBackgroundColor(item.getBackgroundColor(context));
        viewHolder.badge.setTextColor(item.getTextColor(context));
        final VelderioClient client = VelderioClient.getInstance();
        // Italic applies only when the link is a market mover and the brand config enables that
        // feature. Otherwise the style is reset to normal, which undoes an italic left by an
        // earlier bind.
        viewHolder.title.setTypeface(Typeface.create(viewHolder.title.getTypeface(), isMarketMover && client.getBrandConfig().getFeatures().isMarketMoverEnabled() ? Typeface.ITALIC : Typeface.NORMAL));
        // Edit-widget tiles are tagged with the edit widget link id. All other tiles have the tag
        // cleared, so a recycled view does not keep it.
        viewHolder.itemView.setTag(R.id.quickLink, isEditWidget ? SportsRibbonLink.EDIT_WIDGET_LINK.getId(): null);

        // Betting tips get their own drawable only while an app config is loaded. In every other
        // case the holder's gradient drawable goes back, which replaces a betting-tips background
        // left by an earlier bind.
        if (client.getAppConfigManager().getConfig() != null && isBettingTips) {
            Drawable background = ResourceUtils.getDrawable(viewHolder.context, R.drawable.ribbon_item_background_betting_tips);
            viewHolder.container.setBackground(background);
        } else {
            viewHolder.container.setBackground(viewHolder.background);
        }

        // The listener captures this bind's position and RecyclerView, so a click reports the
        // position as it was at binding.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(position, recyclerView, v));
        bindSubtitle(viewHolder);
    }

    public void bindSubtitle(@NonNull VH viewHolder) {
        if (viewHolder.badge != null) {
            final String subtitle = item.getSubtitle(viewHolder.badge.getContext());
            // Only null hides the badge; an empty string still shows it, with empty text.
            if (subtitle == null) {
                viewHolder.badge.setVisibility(View.GONE);
            } else {
                viewHolder.badge.setVisibility(View.VISIBLE);
                viewHolder.badge.setText(subtitle);
            }
        }
    }

    public void scrollIfHidden(@NonNull RecyclerView recyclerView, int position) {
        // The ribbon must use a LinearLayoutManager or a subclass of it, or this cast fails.
        final LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
        // Scrolls only when position lies outside the range [findFirstVisibleItemPosition(), findLastVisibleItemPosition()]; a position equal to
        // either end does not scroll.
        if (position < manager.findFirstVisibleItemPosition() || position > manager.findLastVisibleItemPosition()) {
            manager.smoothScrollToPosition(recyclerView, null, position);
        }
    }
}
