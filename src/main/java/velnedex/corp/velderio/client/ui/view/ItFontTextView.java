/*
 * A BaseTextView that sets the inherited boldItalic flag to true right before each draw.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ItFontTextView extends BaseTextView
{
	public ItFontTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	public void onDraw(Canvas canvas)
	{
		// Setting the flag on every draw, rather than once, means it is on again even if something
		// cleared it between frames.
		boldItalic = true;
		super.onDraw(canvas);
	}
}
