/*
 * Draws page-indicator dots for a ViewPager and follows its scrolling through an inner listener
 * that is registered in the constructor. The listener records the last scroll position and offset
 * and requests a redraw when the offset changes. draw fills the background, lays out one inactive
 * dot per page centred horizontally, and then draws the active dot. During a scroll, the active
 * dot's alpha fades with the scroll offset. The dot count comes from the pager's data count or
 * adapter count, depending on the pager type.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ui.view.StatisticsViewPager;

import resources.ResourceUtils;

public class PageIndicatorDrawable extends Drawable {
    public final ViewPager viewPager;

    public final Paint backgroundPaint;
    public final Paint inactivePaint;
    public final Paint activePaint;
    public final int dotRadius;
    public final int dotSpacing;
    /**
     * A single page normally draws no dots. It draws one only while this flag is true.
     */
    public boolean hasPendingChange;
    public final PageScrollListener pageListener;
    /**
     * Controls only the dots. The background is painted even when this is false.
     */
    public boolean visible;

    public PageIndicatorDrawable(ViewPager viewPager) {
        super();
        this.viewPager = viewPager;
        this.pageListener = new PageScrollListener();
        this.viewPager.addOnPageChangeListener(pageListener);

        dotRadius = viewPager.getResources().getDimensionPixelSize(ResourceIdsPrimary.pageIndicatorDotRadius);
        dotSpacing = viewPager.getResources().getDimensionPixelSize(ResourceIdsPrimary.pageIndicatorDotSpacing);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ResourceUtils.getColor(viewPager.getContext(), ResourceIds2.pageIndicatorBackground));
        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setColor(ResourceUtils.getColor(viewPager.getContext(), ResourceIds2.pageIndicatorInactiveDot));
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(ResourceUtils.getColor(viewPager.getContext(), ResourceIds2.pageIndicatorActiveDot));

        visible = true;
    }

    public final void drawDot(Canvas canvas, int centerX, int centerY, Paint paint) {
        int left = centerX - dotRadius;
        int top = centerY - dotRadius;
        int right = centerX + dotRadius;
        int bottom = centerY + dotRadius;
        canvas.drawOval(left, top, right, bottom, paint);
    }

    public final int getDotCount() {
        // A StatisticsViewPager reports its own data item count. Other pagers use the adapter
        // count, minus one when the pager's vertical scale is exactly 0.5. A pager with no adapter
        // has 0 dots.
        if (viewPager instanceof StatisticsViewPager) {
            return ((StatisticsViewPager) viewPager).getDataItemsCount();
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            boolean hasHiddenFirstItem = viewPager.getScaleY() == 0.5f;
            return adapter.getCount() - (hasHiddenFirstItem ? 1 : 0);
        }
        return 0;
    }

    public final int getTotalWidth() {
        int dotCount = getDotCount();
        if (dotCount <= 0) {
            return 0;
        }
        // Each dot is 2*radius wide, with spacing between neighbours only. For example, a radius
        // of 4 and a spacing of 6 with 3 dots gives 24 + 12 = 36px.
        return 2 * dotRadius * dotCount + dotSpacing * (dotCount - 1);
    }

    public final int getDotX(int currentPage) {
        // Pages beyond the last dot are clamped onto the last dot. The result is that dot's
        // centre, measured from the left edge of the dot row. For example, with a radius of 4 and
        // a spacing of 6, dot 2 is at 4 + 2*14 = 32.
        int page = currentPage >= getDotCount() ? getDotCount() - 1 : currentPage;
        return dotRadius + page * (2 * dotRadius + dotSpacing);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);

        if (!visible) {
            return;
        }

        int count = getDotCount();
        if (count == 0 || (!hasPendingChange && count == 1)) {
            return;
        }

        // The modulo keeps pager positions beyond the dot count on a valid dot. The earlier check
        // ensures the count is not 0.
        int currentPage = viewPager.getCurrentItem() % getDotCount();
        int centerY = canvas.getHeight() / 2;
        for (int i = 0; i < count; i++) {
            int dotX = getDotX(i);
            // Centres the row by adding half the leftover canvas width. For example, a 100px
            // canvas and a 36px row add 32px to each dot's x.
            drawDot(canvas, dotX + (canvas.getWidth() - getTotalWidth()) / 2, centerY, inactivePaint);
        }

        if (pageListener.positionOffset == 0f) {
            activePaint.setAlpha(255);
            int activeDotX = getDotX(currentPage);
            drawDot(canvas, activeDotX + (canvas.getWidth() - getTotalWidth()) / 2, centerY, activePaint);
        } else {
            // Fade the active dot according to the scroll offset
            boolean movingLeft = pageListener.currentPage == currentPage;
            float alpha = movingLeft
                    ? 1 - pageListener.positionOffset
                    : pageListener.positionOffset;
            activePaint.setAlpha((int) (alpha * 255));
            int activeDotX = getDotX(currentPage);
            drawDot(canvas, activeDotX + (canvas.getWidth() - getTotalWidth()) / 2, centerY, activePaint);
        }
    }

    public void setBackgroundColor(@ColorInt int color) {
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    public void setActiveColor(@ColorInt int color) {
        activePaint.setColor(color);
        invalidateSelf();
    }

    public void setInactiveColor(@ColorInt int color) {
        inactivePaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setDotsVisible(boolean visible) {
        this.visible = visible;
        invalidateSelf();
    }

    public class PageScrollListener implements ViewPager.OnPageChangeListener {

        public float positionOffset;
        public int currentPage;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws only when the offset actually changes, which avoids repeated invalidation
            // for the same frame position.
            if (positionOffset != this.positionOffset) {
                this.positionOffset = positionOffset;
                currentPage = position;
                invalidateSelf();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset to 0 so the next draw shows the active dot fully opaque. No redraw
            // is requested here.
            currentPage = position;
            positionOffset = 0f;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

}
