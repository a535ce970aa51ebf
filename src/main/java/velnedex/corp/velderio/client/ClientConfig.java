/*
 * Collects client identity and device details in a fluent Builder and turns them into a
 * ClientConfig that holds a session, market controllers, interceptors and a
 * ClientContext.BuildInfo. Setters only store values. build() fills defaults for a null session,
 * markets or interceptors, assembles the BuildInfo from the builder's current fields, and passes
 * the builder to the private constructor. Calling build() again after more setters yields a fresh
 * BuildInfo but reuses any session or arrays already held by the builder.
 */
package velnedex.corp.velderio.client;

import app.tracking.Interceptor2;

import android.os.Build;

import eventbus.BaseController;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.EnvironmentType;

import java.util.Locale;

public final class ClientConfig {

	public final LocaleController session;
	/**
	 * Unlike the other fields this one is private and read through getAuthConfig; only build()
	 * sets it.
	 */
	private final ClientContext.BuildInfo authConfig;
	public final BaseController[] markets;
	public final Interceptor2[] interceptors;

	public ClientContext.BuildInfo getAuthConfig() {
		return authConfig;
	}

	/**
	 * Copies references, not contents: the markets and interceptors arrays are the same objects
	 * the builder holds, so changes to either are seen by both.
	 */
	private ClientConfig(final Builder builder) {
		this.session = builder.session;
		this.authConfig = builder.authConfig;
		this.markets = builder.markets;
		this.interceptors = builder.interceptors;
	}

	public static class Builder {
		/**
		 * Sent through setPlatform, while the separate platform field ("android") goes to
		 * setPlatformId.
		 */
		private static final String PLATFORM = "gms";

		private String appName = "";
		private String appVersion = "1.0";
		private int versionCode  = 0;
		private String osVersion = Build.VERSION.RELEASE;
        /**
         * Lowercased with Locale.ENGLISH so the result does not depend on the device language;
         * stays null when the build reports no ABI.
         */
        private String cpuAbi = Build.CPU_ABI != null ? Build.CPU_ABI.toLowerCase(Locale.ENGLISH) : null;
        private String sessionId = "";
		private boolean verbose = false;
		private boolean secure = false;
		/**
		 * Brand and model joined by one space, e.g. brand "abc" and model "x1" give "abc x1".
		 */
		private String deviceModel = Build.BRAND + " " + Build.MODEL;
		private EnvironmentType deviceProfile;

		private double scale;
		private String platform = "android";

		private ClientContext.BuildInfo authConfig;

		private BaseController[] markets;
		private Interceptor2[] interceptors;
		private LocaleController session;

		/**
		 * Defaults are filled first: a missing session becomes a new LocaleController, and missing
		 * markets or interceptors become empty arrays. The built config therefore never holds null
		 * in those fields.
		 */
		public ClientConfig build() {
			if (session == null) {
				session = new LocaleController();
			}
			if (markets == null) {
				markets = new BaseController[0];
			}

			if (interceptors == null) {
				interceptors = new Interceptor2[0];
			}

			// Rebuilt on every build() call from the builder's current values. Pairings to keep in
			// mind when changing a setter: verbose goes to setProd, secure to setBeta, and
			// sessionId to setSliderBrandName.
			authConfig = new ClientContext.BuildInfo.BuildInfoBuilder().setApplicationId(appName)
                    .setApplicationVersion(appVersion)
                    .setApplicationVersionCode(versionCode)
                    .setOsVersion(osVersion)
                    .setPlatformId(platform)
                    .setEnvironmentType(deviceProfile)
                    .setProd(verbose)
                    .setBeta(secure)
                    .setCpuInfo(cpuAbi)
                    .setDevice(deviceModel)
                    .setSliderBrandName(sessionId)
                    .setScreenDiagonalSize(scale)
                    .setPlatform(PLATFORM)
                    .build();
			return new ClientConfig(this);
		}

		public Builder setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder setAppVersion(String appVersion) {
			this.appVersion = appVersion;
			return this;
		}

		public Builder setVersionCode(int versionCode) {
			this.versionCode = versionCode;
			return this;
		}

		public Builder setSecure(boolean secure) {
			this.secure = secure;
			return this;
		}

		public Builder setVerbose(boolean verbose) {
			this.verbose = verbose;
			return this;
		}

		public Builder setSession(LocaleController session) {
			this.session = session;
			return this;
		}

		public Builder setOsVersion(String osVersion) {
			this.osVersion = osVersion;
			return this;
		}

		public Builder setScale(double scale) {
			this.scale = scale;
			return this;
		}

		public Builder setSessionId(String sessionId) {
			this.sessionId = sessionId;
			return this;
		}

		public Builder setInterceptors(Interceptor2[] interceptors) {
			this.interceptors = interceptors;
			return this;
		}

		public Builder setMarkets(BaseController[] markets) {
			this.markets = markets;
			return this;
		}

	}

}
