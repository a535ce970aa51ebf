/*
 * Supplies a light theme's drawables and display flags, mostly built from theme resources, plus
 * four custom Drawable classes: a top-centered glow circle, mirrored corner logos, and lobby and
 * portal banners scaled to a view's width. getFragmentDrawable chooses a page background by
 * fragment type. The lobby gets the page color under the lobby banner. Portal and KYC pages with a
 * header get the given color under the portal banner. Other pages without a header, and the bet
 * builder selection page, get null. Every remaining page shares one lazily built layer of page
 * color and corner logos. isNavigable decides from the page type, the navigator's current entry
 * and whether a system message is showing.
 */
package app.settlement.ui;

import app.lobby.DensityUtils;
import app.lobby.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.config.DefaultTheme;
import app.dialogs.ConfirmationRunnables;
import app.config.ThemeProvider;
import app.scoreboard.FootballEventViewHolder;
import app.ui.ChainDrawable;
import app.ui.RoundedGradientDrawable;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import resources.ResourceUtils;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import theme.ThemeColors;
import theme.ThemeDrawables;

import evtavio.DorreFenConfirmationViewModel;

/**
 * Theme that draws image based backgrounds behind the velderio pages.
 */
public class BackgroundStyle extends DefaultTheme {

    /**
     * Fills the canvas with the glow background color and then draws a circle centred on the top
     * edge. Only its lower half is visible. For example, radius 100 on bounds 400 wide shows a
     * half disc spanning x 100 to 300 and reaching down to y 100. Both colors are read from
     * resources once, in the constructor.
     */
    public static class CircleGlowDrawable extends Drawable {

        public final int backgroundColor;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final int radius;

        public CircleGlowDrawable(Context context, int radius) {
            backgroundColor = ResourceUtils.getColor(context, ResourceIds2.glowBackground);
            this.radius = radius;
            paint.setColor(ResourceUtils.getColor(context, ResourceIds2.glowCircle));
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // drawColor ignores getBounds and fills the canvas's whole current clip.
            canvas.drawColor(backgroundColor);
            // The centre is measured from x 0 and y 0 of the canvas, not from the bounds' left and
            // top edges. Only the bounds' width is used.
            canvas.drawCircle(getBounds().width() / 2f, 0, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT tells the framework this drawable may contain see-through pixels, so
            // content behind it is still drawn.
            return PixelFormat.TRANSLUCENT;
        }
    }

    // Draws the logo in the top-left corner and a copy rotated by 180 degrees in the bottom-right corner.
    public static class CornerLogoDrawable extends Drawable {

        /**
         * Destination rectangle for the unrotated copy, fixed at the origin and sized to the
         * scaled logo.
         */
        public final Rect bounds = new Rect();
        public final int width;
        public final int height;
        /**
         * Maps the logo onto the bottom-right corner. It first rotates the logo half a turn about
         * its centre, which keeps it inside its own rectangle, and then translates it.
         */
        public final Matrix matrix = new Matrix();
        public final Bitmap logo;

        public final Paint paint;

        public CornerLogoDrawable(Context context, int width, int height) {
            this.width = width;
            this.height = height;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The logo is square with a side of 92% of the height. A height of 200 gives 184 by
            // 184 pixels.
            int logoSize = (int) (height * 0.92f);

            // The sampled decode is only near the requested size, so the result is then scaled to
            // exactly logoSize on each side. The final false turns off bilinear filtering for that
            // scale.
            logo = Bitmap.createScaledBitmap(BitmapUtils.decodeSampledResource(context, ThemeDrawables.cornerLogo, logoSize, logoSize), logoSize, logoSize, false);
            bounds.set(0, 0, logo.getWidth(), logo.getHeight());
            matrix.setRotate(180f, logo.getWidth() / 2, logo.getHeight() / 2);
            // Translates by the space left over on each axis. With width 1080, height 200 and logo
            // 184, the shift is 896 by 16, so the copy spans x 896 to 1080 and y 16 to 200.
            matrix.postTranslate(width - logo.getWidth(), height - logo.getHeight());
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // A null source rectangle draws the whole bitmap into bounds, which is the top-left
            // corner of the canvas.
            canvas.drawBitmap(logo, null, bounds, paint);
            canvas.drawBitmap(logo, matrix, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * Draws the lobby banner across the view's current width, with the height taken from the
     * bitmap's own proportions. The bitmap is decoded once, in the constructor, but the size is
     * recomputed on each draw. A 1080 by 360 bitmap therefore draws at 720 by 240 if the view
     * later becomes 720 wide.
     */
    public static class ScaledBannerDrawable extends Drawable {

        public final Rect bounds = new Rect();
        public final View view;
        public final Paint paint;
        public final Bitmap bitmap;
        public final float aspectRatio;

        /**
         * The view should already be laid out, because its width at this moment sets the requested
         * decode size (width by width / 3).
         */
        public ScaledBannerDrawable(View view) {
            this.view = view;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            int width = view.getWidth();

            bitmap = BitmapUtils.decodeSampledResource(view.getContext(), ThemeDrawables.lobbyBanner, width, width / 3);
            // Height divided by width of the decoded bitmap. Multiplying it by a width gives the
            // matching height.
            aspectRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Uses the view's width, not getBounds, so the banner follows the view even when the
            // drawable's bounds differ.
            bounds.set(0, 0, view.getWidth(), (int) (view.getWidth() * aspectRatio));
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * Same scaling as ScaledBannerDrawable, but with the portal banner image. getFragmentDrawable
     * layers it over the given color on portal and KYC pages.
     */
    public static class ScaledFooterDrawable extends Drawable {

        public final Rect bounds = new Rect();
        public final View view;
        public final Paint paint;
        public final Bitmap bitmap;
        public final float aspectRatio;

        public ScaledFooterDrawable(View view) {
            this.view = view;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            int width = view.getWidth();

            bitmap = BitmapUtils.decodeSampledResource(view.getContext(), ThemeDrawables.portalBanner, width, width / 3);
            aspectRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            bounds.set(0, 0, view.getWidth(), (int) (view.getWidth() * aspectRatio));
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * Built once on first use in getFragmentDrawable, then reused for every later fragment of that
     * kind, so sizes and colors come from the first fragment. Lobby and portal backgrounds are
     * built anew for each fragment.
     */
    public Drawable defaultBackground;

    @Override
    public FootballEventViewHolder.ScoreboardAnimator createViewHolder(View itemView) {
        return new ModeToggleView(itemView);
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isVisibleOnScreen() {
        return true;
    }

    @Override
    public int getPriority() {
        return 1073741824;
    }

    @Override
    public boolean isHighlighted() {
        return true;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isAnimatedState() {
        return false;
    }

    @Override
    public float getAspectRatio() {
        return 3;
    }

    @Override
    public boolean isNavigable(PageType pageType, Navigator navigator) {
        // SINGLE_EVENT and RACING_SINGLE_EVENT qualify only when the navigator has no
        // EVENT_WIDGETS page and no system message banner is current.
        boolean hasMatchDetails = navigator.findPage(PageType.EVENT_WIDGETS) != null;
        // Read from the client singleton, so the answer depends on whatever message is current at
        // call time.
        boolean hasBannersData = VelderioClient
                .getInstance()
                .getSystemMessages()
                .getCurrentMessage() != null;

        NavigationEntry currentEntry = navigator.getCurrentEntry();
        // A virtual current entry returns true whatever pageType was passed, even for page types
        // outside the list below.
        if (currentEntry instanceof PageDescriptionProvider){
            ValtaRenPageType type = ((PageDescriptionProvider) currentEntry)
                    .getDescription()
                    .getPageType();
            // Accepts either the overview type or any type for which isVirtual returns true.
            if (type == ValtaRenPageType.VIRTUAL_SPORTS_OVERIVEW || ValtaRenPageType.isVirtual(type)) {
                return true;
            }
        }

        return  pageType == PageType.LOGIN ||
                (pageType == PageType.SINGLE_EVENT && !hasMatchDetails && !hasBannersData) ||
                (pageType == PageType.RACING_SINGLE_EVENT && !hasMatchDetails && !hasBannersData) ||
                pageType == PageType.MORE ||
                pageType == PageType.BET_BUILDER_ADVERT_TUTORIAL ||
                pageType == PageType.PORTAL_BROWSER ||
                pageType == PageType.KYC_PORTAL ||
                pageType == PageType.BONUS_OFFER_POP_UP ||
                pageType == PageType.MEGA_BOX_POP_UP ||
                pageType == PageType.FREE_SPINS_POP_UP;
    }

    @Override
    public Drawable getDrawableAt(Context context, int radius) {
        return new CircleGlowDrawable(context, radius);
    }

    @Override
    public Integer getBackgroundImageRes() {
        return ThemeDrawables.backgroundImage;
    }

    @Override
    public Drawable getRippleDrawable(Context context, int color, float radius) {
        // A filled rectangle with rounded corners of the given radius in the given color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    @Override
    public Drawable getForegroundDrawable(Context context) {
        Drawable drawable = ResourceUtils.getDrawable(context, ResourceIdsSecondary.foregroundIcon);
        // Guarded because the resource lookup may give null. SRC_ATOP paints the tint only over
        // the icon's existing pixels, so its shape is kept.
        if (drawable != null) drawable.setColorFilter(ResourceUtils.getColor(context, ThemeColors.foregroundTint), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    @Override
    public Drawable getLoadingDrawable(Context context) {
        int size = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.imageHeight);
        // Requests a decode twice as wide as it is high. An image height of 48 pixels asks for 96
        // by 48.
        Bitmap b = BitmapUtils.decodeSampledResource(context, ThemeDrawables.loadingImage, size * 2, size);
        return new BitmapDrawable(context.getResources(), b);
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public Drawable getDividerDrawable(Context context) {
        int size = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.imageHeight);
        // Same 2:1 request as the loading drawable, but for the divider image.
        Bitmap b = BitmapUtils.decodeSampledResource(context, ThemeDrawables.dividerImage, size * 2, size);
        return new BitmapDrawable(context.getResources(), b);
    }

    @Override
    public Integer getMinWidth() {
        return ThemeDrawables.dividerImage;
    }

    @Override
    public Integer getMaxWidth() {
        return ThemeDrawables.loadingImage;
    }

    @Override
    public ThemeProvider.Shape getShape() {
        return ThemeProvider.Shape.HEXAGON;
    }

    @Override
    public void applyImageState(ImageView imageView, boolean isSelected) {
        int size = imageView.getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.smallImageHeight);
        // Decodes a new bitmap on every call, at 1.7 times the small image height in width. A
        // height of 40 asks for 68 by 40. isSelected does not change the result.
        imageView.setImageBitmap(BitmapUtils.decodeSampledResource(imageView.getContext(), ThemeDrawables.dividerImage, (int) (size * 1.7f), size));
    }

    @Override
    public Drawable getFragmentDrawable(BasePresenterFragment fragment, int backgroundColor) {
        // A fragment with no view gets no background. The branches below read the view and its
        // header.
        if (fragment.getView() == null) {
            return null;
        }

        View header = fragment.getView().findViewById(ResourceIds3.header);

        // Checked before the header test, so the lobby gets its banner whether or not it has a
        // header.
        if (fragment.getType() == PageType.LOBBY) {
            ColorDrawable backgroundColorDrawable = new ColorDrawable(ResourceUtils.getColor(fragment.getActivity(), ThemeColors.pageBackground));
            return new LayerDrawable(new Drawable[]{backgroundColorDrawable, new ScaledBannerDrawable(fragment.getView())});
        } else if (header == null || fragment.getType() == PageType.BET_BUILDER_CHANGE_SELECTION || fragment.getType() == PageType.PORTAL_BROWSER || fragment.getType() == PageType.KYC_PORTAL) {
            // Reached when the header is missing or the page is a bet builder selection, portal or
            // KYC page. Only portal and KYC pages that have a header get a drawable. Everything
            // else in this branch gets null.
            if (header != null && (fragment.getType() == PageType.PORTAL_BROWSER || fragment.getType() == PageType.KYC_PORTAL)) {
                // backgroundColor is used only here.
                return new LayerDrawable(new Drawable[]{
                        new ColorDrawable(ResourceUtils.getColor(fragment.getActivity(), backgroundColor)),
                        new ScaledFooterDrawable(fragment.getView()),

                });
            } else {
                return null;
            }
        }


        // Built only once. The first fragment to get here fixes the logo size and width for all
        // later fragments.
        if (defaultBackground == null) {
            ColorDrawable backgroundColorDrawable = new ColorDrawable(ResourceUtils.getColor(fragment.getActivity(), ThemeColors.pageBackground));
            // The logo band's height is the top inset plus the header height plus the header
            // padding. For example, 24 + 56 + 8 gives 88 pixels, which makes the logo 80 pixels
            // square.
            int contentOffsetTop = DensityUtils.getTopInset(fragment.getActivity()) +
                    fragment.getResources().getDimensionPixelSize(ResourceIdsPrimary.headerHeight) +
                    fragment.getResources().getDimensionPixelSize(ResourceIdsPrimary.headerPadding);
            defaultBackground = new LayerDrawable(new Drawable[]{
                    backgroundColorDrawable,
                    new CornerLogoDrawable(fragment.getContext(), fragment.getView().getWidth(), contentOffsetTop)});
        }

        // Every fragment that reaches this point receives this same drawable instance.
        return defaultBackground;
    }

    @Override
    public RoundedGradientDrawable getTimelineItem(Context context, int color) {
        // Built from fixed timeline image and tint resources.
        return new ImageClipDrawable(context, ThemeDrawables.timelineItem, ThemeColors.timelineTint);
    }

    @Override
    public Drawable getGradientDrawable(Context context, int playerPosition, int size, int rotation, boolean empty, boolean clipToSafeArea) {
        return new ChainDrawable(context, playerPosition, size, rotation, empty, clipToSafeArea);
    }

    @Override
    public Drawable getBorderDrawable(Context context) {
        return ResourceUtils.getDrawable(context, ThemeDrawables.dividerImage);
    }

    @Override
    public Drawable getOverlayDrawable(Context context) {
        int size = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.overlayImageHeight);
        // Decoded at a 2:1 request from the overlay height. Its corners are then rounded by the
        // dimension resource, in pixels.
        Bitmap b = BitmapUtils.decodeSampledResource(context, ThemeDrawables.overlayImage, size * 2, size);

        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), b);
        drawable.setCornerRadius(context.getResources().getDimension(ResourceIdsPrimary.overlayCornerRadius));

        return drawable;
    }

    @Override
    public Integer getBadgeBackground(Context context) {
        return ResourceUtils.getColor(context, ResourceIds2.badgeBackground);
    }

    @Override
    public Drawable getCloseIcon(Context context) {
        // A solid color. It also serves as the unchecked image in getCheckedDrawable.
        return new ColorDrawable(context.getColor(ThemeColors.closeBackground));
    }

    @Override
    public void clearImage(ImageView imageView) {
        Context context = imageView.getContext();
        int size = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.imageHeight);
        // Replaces the current image with the loading picture, decoded at the same 2:1 request as
        // getLoadingDrawable.
        imageView.setImageBitmap(BitmapUtils.decodeSampledResource(context, ThemeDrawables.loadingImage, size * 2, size));
    }

    @Override
    public Drawable getCheckedDrawable(Context context, boolean isChecked) {
        if (isChecked) {
            // A null theme resolves the drawable without any theme attributes.
            return ResourcesCompat.getDrawable(context.getResources(), ThemeDrawables.checkedImage, null);
        } else {
            return getCloseIcon(context);
        }
    }

    @Override
    @NonNull
    public Runnable wrapRunnable(@NonNull DorreFenConfirmationViewModel listItem, @NonNull Runnable listener, Runnable navigationGuard) {
        return ConfirmationRunnables.wrap(listItem, listener, navigationGuard);
    }
}
