/*
 * Pairs an optional size with a rotation. The no-argument constructor, also used for the shared
 * EMPTY instance, leaves size null and rotation 0, so getSize can return null.
 */
package app.camera;

import android.util.Size;

import androidx.annotation.NonNull;

public final class ResolutionInfo {
	
	@NonNull
	public static final ResolutionInfo EMPTY = new ResolutionInfo();
	public Size size;
	public int rotation;
	
	public ResolutionInfo() {
		size = null;
		rotation = 0;
	}
	
	public ResolutionInfo(@NonNull Size size, int rotation) {
		this.size = size;
		this.rotation = rotation;
	}
	
	public Size getSize() {
		return size;
	}
	
	public int getRotation() {
		return rotation;
	}
	
}
