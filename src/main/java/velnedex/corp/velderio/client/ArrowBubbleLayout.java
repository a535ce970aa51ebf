/*
 * Draws a rounded bubble with a triangular arrow on one side and lays out its children inside it
 * as a horizontal row. The owner supplies an anchor rectangle in global coordinates and an arrow
 * side. dispatchDraw paints a background drawable, a filled rounded body inset by shadow padding,
 * and a triangle whose tip lines up with the anchor centre, and only then draws the children. The
 * padding getters add either the shadow depth or the arrow depth on each side, so children stay
 * clear of the drawn shape. This is why changing the arrow side also requests a new layout.
 */
package velnedex.corp.velderio.client;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.LinearLayout;

import resources.ResourceUtils;

public class ArrowBubbleLayout extends LinearLayout {
    /**
     * Each theme pairs a background colour resource with a text colour resource; LIGHT and BLACK
     * use the same two resources, swapped.
     */
    public enum ColorTheme {
        LIGHT(ResourceIds2.themeLight, ResourceIds2.themeDark),
        BLACK(ResourceIds2.themeDark, ResourceIds2.themeLight);
        final int backgroundColor;
        final int textColor;

        ColorTheme(int backgroundColor, int textColor){
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }
        /**
         * Returns a new array on every call, so callers can modify it without affecting other
         * callers.
         */
        public static ColorTheme[] allThemes() {
            return new ColorTheme[]{LIGHT, BLACK};
        }
    }

    /**
     * Side of the bubble on which the arrow is drawn.
     */
    public enum ArrowDirection {
        UP, DOWN, LEFT, RIGHT, NONE;

        public static ArrowDirection[] allDirections() {
            return new ArrowDirection[]{UP, DOWN, LEFT, RIGHT, NONE};
        }
    }
    /**
     * Strip left outside the background drawable on the arrow side: arrowInset minus the initial
     * top shadow padding, i.e. 10dp - 6dp = 4dp.
     */
    public float arrowOffset;
    public float arrowInset;// depth of the arrow

    public float cornerRadius;
    /**
     * Also serves as the radius that rounds the triangle's corners, through cornerEffect.
     */
    public float edgeSpacing;
    public float borderWidth;

    /**
     * All four start at 6dp. dispatchDraw raises the one on the arrow side to arrowInset, and it
     * keeps that value after the direction changes.
     */
    public float shadowPaddingTop;
    public float shadowPaddingBottom;
    public float shadowPaddingLeft;
    public float shadowPaddingRight;

    public Drawable bubbleDrawable;

    public ArrowDirection arrowDirection;
    public CornerPathEffect cornerEffect;

    public ColorTheme theme = ColorTheme.LIGHT;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect anchorRect = new Rect();
    /**
     * Reused by onMeasure to read the display size without allocating.
     */
    public final Point screenSize = new Point();
    public final Rect visibleRect = new Rect();

    public ArrowBubbleLayout(Context cntx) {
        super(cntx);
        initialize();
    }

    /**
     * Places the tip on the left or right edge at the anchor's centre height, converted to local
     * coordinates by subtracting this view's global visible top. The base stands paddingTriangle
     * inward and is twice that tall, e.g. 12dp deep and 24dp tall with the default sizes.
     */
    public final void drawSideArrow(boolean isLeft, Paint fillPaint, Canvas canvas) {

        // prepare triangle path and fill it
        float paddingTriangle = arrowInset + edgeSpacing;
        int height = (int) (paddingTriangle * 2);
        getGlobalVisibleRect(visibleRect);
        int originLeft = isLeft ? 0 : getWidth();

        int centerY = anchorRect.centerY() - visibleRect.top;
        int centerX = (int) ((isLeft ? originLeft + paddingTriangle : originLeft - paddingTriangle));
        int centerTop = centerY - height/2;
        Path trianglePath = new Path();
        trianglePath.setFillType(Path.FillType.EVEN_ODD);
        trianglePath.moveTo(originLeft, centerY);
        trianglePath.lineTo((centerX), (centerTop));
        trianglePath.lineTo((centerX), (centerTop + height));
        trianglePath.close();
        fillPaint.setPathEffect(cornerEffect);
        canvas.drawPath(trianglePath, fillPaint);
    }

    /**
     * Draws the triangle when arrow direction is top or bottom.
     */
    public final void drawTopBottomArrow(boolean isBottom, Paint fillPaint, Canvas canvas) {

        // The base lies along y = paddingTriangle for an UP arrow, or height minus that for DOWN;
        // it is one triangle width wide and centred on the anchor's x. The tip sits
        // paddingTriangle further out, at y 0 or getHeight(). Because the body starts arrowInset
        // in, the base overlaps it by edgeSpacing, which hides the seam.
        float paddingTriangle = arrowInset + edgeSpacing;
        int triangleSize =  getTriangleWidth();
        getGlobalVisibleRect(visibleRect);
        int centerX = anchorRect.centerX() - visibleRect.left;
        int centerLeft = centerX - triangleSize/2;
        int originTop = (int) (isBottom ? getHeight() - paddingTriangle : paddingTriangle);
        // Despite its name, this is the tip's x, half a base width past centerLeft.
        int centerBottom = (int) (centerLeft + triangleSize/2);
        int centerTop = (int) (isBottom ? originTop + paddingTriangle : originTop - paddingTriangle);
        int centerRight = (int) (centerLeft + triangleSize);

        // prepare triangle path and fill it
        Path trianglePath = new Path();
        trianglePath.setFillType(Path.FillType.EVEN_ODD);
        trianglePath.moveTo((centerLeft), originTop);
        trianglePath.lineTo((centerBottom), (centerTop));
        trianglePath.lineTo((centerRight), originTop);
        trianglePath.close();
        fillPaint.setPathEffect(cornerEffect);
        canvas.drawPath(trianglePath, fillPaint);
        // Clears the effect so the next rounded-rectangle fill is not passed through it.
        fillPaint.setPathEffect(null);
    }

    public final void initialize() {

        // AnchoredPopup adds the top value into its dismiss threshold, so changes here move that
        // threshold too.
        shadowPaddingLeft = shadowPaddingTop = shadowPaddingRight = shadowPaddingBottom = DensityUtils.dpToPx(this.getContext(),6);

        cornerRadius = DensityUtils.dpToPx(this.getContext(),9);
        borderWidth = DensityUtils.dpToPx(this.getContext(),1);
        edgeSpacing = DensityUtils.dpToPx(this.getContext(), 2);
        arrowInset = DensityUtils.dpToPx(this.getContext(),10);
        arrowOffset = arrowInset - shadowPaddingTop;
        arrowDirection = ArrowDirection.NONE;
        bubbleDrawable = ResourceUtils.getDrawable(this.getContext(), ResourceIdsSecondary.popupBubble);
        cornerEffect = new CornerPathEffect(edgeSpacing);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Painting happens before super.dispatchDraw, so the bubble lies beneath the children.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        fillPaint.setColor(ResourceUtils.getColor(getContext(), theme.backgroundColor));

        switch (arrowDirection) {
            case UP: {

                // In every direction the drawable skips arrowOffset on the arrow side, while the
                // body skips arrowInset there and the shadow padding on the other sides.
                bubbleDrawable.setBounds(0, (int) arrowOffset, getWidth(), getHeight());
                bubbleDrawable.draw(canvas);

                // This writes the field rather than a local, so setPadding and the other padding
                // getters see arrowInset from now on.
                shadowPaddingTop = arrowInset;
                RectF rect = new RectF(0, shadowPaddingTop, getWidth(), getHeight());
                rect.bottom = rect.bottom - shadowPaddingBottom;
                rect.right = rect.right - shadowPaddingRight;
                rect.left = rect.left + shadowPaddingLeft;

                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                drawTopBottomArrow(false, fillPaint, canvas);
            }
            break;

            case DOWN: {
                bubbleDrawable.setBounds(0, 0, getWidth(), (int) (getHeight() - arrowOffset));
                bubbleDrawable.draw(canvas);

                shadowPaddingBottom = arrowInset;
                RectF rect = new RectF(0, 0, getWidth(), getHeight() - shadowPaddingBottom);
                rect.top = rect.top + shadowPaddingTop;
                rect.right = rect.right - shadowPaddingRight;
                rect.left = rect.left + shadowPaddingLeft;

                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                drawTopBottomArrow(true, fillPaint, canvas);

            }
            break;
            case LEFT: {

                bubbleDrawable.setBounds((int) arrowOffset, 0, getWidth(), getHeight());
                bubbleDrawable.draw(canvas);

                shadowPaddingLeft = arrowInset;
                RectF rect = new RectF(shadowPaddingLeft, 0, getWidth(), getHeight());
                rect.top = rect.top + shadowPaddingTop;
                rect.bottom = rect.bottom - shadowPaddingBottom;
                rect.right = rect.right - shadowPaddingRight;

                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                drawSideArrow(true, fillPaint, canvas);

            }
            break;
            case RIGHT: {

                bubbleDrawable.setBounds(0, 0, (int) (getWidth() - arrowOffset), getHeight());
                bubbleDrawable.draw(canvas);
                shadowPaddingRight = arrowInset;
                RectF rect = new RectF(0, 0, getWidth() - shadowPaddingRight, getHeight());
                rect.top = rect.top + shadowPaddingTop;
                rect.bottom = rect.bottom - shadowPaddingBottom;
                rect.left = rect.left + shadowPaddingLeft;

                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                drawSideArrow(false, fillPaint, canvas);

            }
            break;
            case NONE: {

                // Without an arrow, the drawable runs past the right edge by the right shadow
                // padding, and the body keeps the full right edge.
                bubbleDrawable.setBounds(0, 0, (int) (getWidth() + shadowPaddingRight), getHeight());
                bubbleDrawable.draw(canvas);
                RectF rect = new RectF(0, 0, getWidth(), getHeight());
                rect.top = rect.top + shadowPaddingTop;
                rect.bottom = rect.bottom - shadowPaddingBottom;
                rect.left = rect.left + shadowPaddingLeft;

                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);

            }
            break;
        }

        // Resets the stored padding to the shadow paddings alone, since setPadding adds them to
        // the zero arguments. This replaces earlier values such as the 2dp set by AnchoredPopup.
        setPadding(0, 0, 0, 0);

        super.dispatchDraw(canvas);
    }

    /**
     * Each getter adds arrowInset on the arrow side and the shadow padding elsewhere to the stored
     * value. Example: bottom with a DOWN arrow and 6dp stored gives 6 + 10 = 16dp.
     */
    @Override
    public int getPaddingBottom() {
        return (int) ((super.getPaddingBottom()) + (arrowDirection == ArrowDirection.DOWN ? arrowInset : shadowPaddingBottom));
    }

    @Override
    public int getPaddingLeft() {
        return (int) ((super.getPaddingLeft()) + (arrowDirection == ArrowDirection.LEFT ? arrowInset : shadowPaddingLeft));
    }

    @Override
    public int getPaddingRight() {
        return (int) ((super.getPaddingRight()) + (arrowDirection == ArrowDirection.RIGHT ? arrowInset : shadowPaddingRight));
    }

    @Override
    public int getPaddingTop() {
        return (int) ((super.getPaddingTop()) + (arrowDirection == ArrowDirection.UP ? arrowInset : shadowPaddingTop));
    }

    public float getRadiusPx(){
        return cornerRadius;
    }

    public float getShadowPaddingTop() {
        return shadowPaddingTop;
    }
    /**
     * Twice the arrow depth plus edge spacing, (10dp + 2dp) * 2 = 24dp by default. AnchoredPopup
     * uses it to shift the bubble relative to the anchor centre.
     */
    public int getTriangleWidth() {
        return (int) ((arrowInset + edgeSpacing) * 2);
    }


	/**
	 * Any width other than MATCH_PARENT is forced to exactly 70% of the display width, e.g. 756px
	 * on a 1080px-wide screen. Because AnchoredPopup can replace MATCH_PARENT with a pixel width,
	 * such a bubble also gets 70% on later measures.
	 */
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (getLayoutParams().width != LayoutParams.MATCH_PARENT) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((screenSize.x * 0.70f)), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Copies the values, so later edits to the caller's Rect do not move the arrow. Only a redraw
     * is needed, because the anchor affects drawing but not size.
     */
    public void setAnchorRect(Rect visibleRect) {
        this.anchorRect.set(visibleRect);
        this.invalidate();
    }

    /**
     * Requests a layout as well as a redraw, because the padding getters depend on the direction.
     */
    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        this.invalidate();
        this.requestLayout();
    }
    /**
     * Adds the current shadow paddings to the requested values, so callers pass only the extra
     * content padding they want.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left + (int) this.shadowPaddingLeft, top + (int) this.shadowPaddingTop,
                right + (int) this.shadowPaddingRight, bottom + (int) this.shadowPaddingBottom);
    }

    /**
     * A null theme falls back to LIGHT.
     */
    public void setTheme(ColorTheme theme) {
        this.theme = theme != null ? theme : ColorTheme.LIGHT;
    }
}
