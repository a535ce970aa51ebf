/*
 * Immutable holder for a capture's aspect ratio, resolution info, configuration and rotation, with
 * a builder that starts from defaults or from an existing config. from copies the four field
 * references into a new builder, so setting values on it leaves the source config untouched, while
 * the objects referenced are shared.
 */
package app.camera;

import androidx.annotation.NonNull;

public final class CaptureConfig {
	
	@NonNull
	public final Rational aspectRatio;
	/**
	 * May be null, since the builder leaves it unset by default.
	 */
	public final ResolutionInfo resolutionInfo;
	public final Configuration2 config;
	public final int rotation;
	
	public CaptureConfig(@NonNull Rational aspectRatio, ResolutionInfo resolutionInfo, Configuration2 config, int rotation) {
		this.aspectRatio = aspectRatio;
		this.resolutionInfo = resolutionInfo;
		this.config = config;
		this.rotation = rotation;
	}
	
	public int getRotation() {
		return rotation;
	}
	
	@NonNull
	public Rational getAspectRatio() {
		return aspectRatio;
	}
	
	public Configuration2 getConfig() {
		return config;
	}
	
	public ResolutionInfo getResolutionInfo() {
		return resolutionInfo;
	}
	
	public static final class CaptureConfigBuilder {
		/**
		 * Defaults are ratio 0/1, no resolution info or configuration, and rotation 0. build does
		 * not check them, so unset fields come through with these values.
		 */
		public Rational aspectRatio = Rational.ZERO;
		public ResolutionInfo resolutionInfo = null;
		public Configuration2 config = null;
		public int rotation = 0;
		
		public CaptureConfigBuilder() {
		}
		
		public CaptureConfigBuilder(@NonNull CaptureConfig captureConfig) {
			aspectRatio = captureConfig.getAspectRatio();
			resolutionInfo = captureConfig.getResolutionInfo();
			config = captureConfig.getConfig();
			rotation = captureConfig.getRotation();
		}
		
		@NonNull
		public static CaptureConfigBuilder from(@NonNull CaptureConfig captureConfig) {
			return new CaptureConfigBuilder(captureConfig);
		}
		
		/**
		 * Each call returns a new instance, so one builder can produce several configs.
		 */
		@NonNull
		public CaptureConfig build() {
			return new CaptureConfig(aspectRatio, resolutionInfo, config, rotation);
		}
		
		@NonNull
		public CaptureConfigBuilder setRotation(int rotation) {
			this.rotation = rotation;
			return this;
		}
		
		@NonNull
		public CaptureConfigBuilder setAspectRatio(@NonNull Rational aspectRatio) {
			this.aspectRatio = aspectRatio;
			return this;
		}
		
		@NonNull
		public CaptureConfigBuilder setConfig(@NonNull Configuration2 config) {
			this.config = config;
			return this;
		}
		
		@NonNull
		public CaptureConfigBuilder setResolutionInfo(@NonNull ResolutionInfo resolutionInfo) {
			this.resolutionInfo = resolutionInfo;
			return this;
		}
	}
}
