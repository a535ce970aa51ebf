/*
 * Base header bar: a LinearLayout that takes the full width of its parent and the height given by
 * getHeaderHeight, and can wire click listeners onto its child views by id. The constructor calls
 * setup, so any subclass override of setup or getHeaderHeight runs during construction and decides
 * the layout.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import velnedex.corp.velderio.client.ResourceIdsPrimary;

public class BaseHeaderView extends LinearLayout {

	public void setHeaderRadiusFactor(float headerRadiusFactor) {
	}

	public BaseHeaderView(Context context) {
		super(context);

		setup(context);
	}

	public void setup(Context context) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getHeaderHeight());
		setLayoutParams(lp);
	}

	/**
	 * Override this to change the height of the header.
	 *
	 * @return The height of the header.
	 */
	public int getHeaderHeight() {
		return getResources().getDimensionPixelSize(ResourceIdsPrimary.defaultHeaderSize);
	}

	public float getHeaderRadius() {
		return getResources().getDimensionPixelSize(ResourceIdsPrimary.defaultHeaderSize);
	}

	public void setHeaderRadius(float height) {
	}

	public int getShadowHeight() {
		return getResources().getDimensionPixelSize(ResourceIdsPrimary.defaultHeaderSize);
	}

	/**
	 * Looks up the id in this header and its descendants. It returns false and drops the listener
	 * when no view has that id.
	 */
	public final boolean setClickListenerById(android.view.View.OnClickListener listener, int id) {
		View view = findViewById(id);

		if (view != null) {
			view.setOnClickListener(listener);
			return true;
		}

		return false;
	}
}
