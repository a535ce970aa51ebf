/*
 * Contract for a source of many separately obtainable signals. Most getters return a non-null
 * SignalResult around one value. Sixteen return a nullable box, a nullable provider type or a raw
 * String instead; two return a Triple and one returns a Pair of SignalResults. Only getSignalFor
 * takes an argument.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SignalProvider {
    @NotNull
    SignalResult<List<String>> getSensorNames();

    @NotNull
    SignalResult<Integer> getColorDepth();

    @NotNull
    SignalResult<List<String>> getAudioInputs();

    @NotNull
    SignalResult<String> getTimeZoneId();

    /**
     * Each inner List<Float> of the result can have its own length.
     */
    @NotNull
    SignalResult<List<List<Float>>> getGlyphMetrics();

    @NotNull
    SignalResult<String> getTimeZoneName();

    /**
     * Nullable and not wrapped in SignalResult, so the caller has to check for null before using
     * the box.
     */
    @Nullable
    IntegerBox getCanvasSignal();

    @NotNull
    SignalResult<String> getHardwareName();

    @NotNull
    SignalResult<Integer> getScreenWidth();

    @NotNull
    SignalResult<String> getDeviceId();

    @NotNull
    SignalResult<List<Map<String, Object>>> getMediaDevices();

    @NotNull
    SignalResult<String> getUserAgent();

    @NotNull
    SignalResult<List<Map<String, String>>> getStorageEntries();

    @NotNull
    SignalResult<String> getModel();

    @NotNull
    SignalResult<Integer> getScreenHeight();

    @Nullable
    ListBox getPluginList();

    @NotNull
    SignalResult<String> getLocaleTag();

    @NotNull
    SignalResult<Integer> getSensorCount();

    @NotNull
    SignalResult<Integer> getCoreCount();

    @NotNull
    SignalResult<Boolean> isSecureContext();

    /**
     * Returns a provider object rather than a value box, and may return null.
     */
    @Nullable
    FilteredCpuInfoProvider getCpu();

    @Nullable
    StringBox getDrmSignal();

    @NotNull
    SignalResult<Integer> getWindowCount();

    @Nullable
    NamedStringBox getNetworkSignal();

    @NotNull
    SignalResult<Integer> getDevicePixelRatio();

    @NotNull
    SignalResult<List<Map<String, Object>>> getVideoInputs();

    @NotNull
    SignalResult<Integer> getHistoryLength();

    @Nullable
    CollectionBox getFeatureSet();

    @NotNull
    SignalResult<Boolean> isWebDriver();

    @NotNull
    SignalResult<Integer> getDisplayRotation();

    @NotNull
    SignalResult<Map<String, Object>> getNavigatorInfo();

    @NotNull
    SignalResult<List<Map<String, Object>>> getSpeechVoices();

    @NotNull
    SignalResult<Boolean> isJavaEnabled();

    @Nullable
    FreeMemoryStringBox getFreeMemory();

    @Nullable
    RandomStringBox getWebGlSignal();

    @NotNull
    SignalResult<Integer> getNetworkType();

    /**
     * A bare nullable String with no SignalResult wrapper around it.
     */
    @Nullable
    String getRawSignal();

    @NotNull
    SignalResult<List<Map<String, Object>>> getScreenDetails();

    @NotNull
    SignalResult<List<String>> getFontNames();

    @NotNull
    SignalResult<List<Map<String, Object>>> getConnectionList();

    @NotNull
    SignalResult<Integer> getDeviceMemory();

    @NotNull
    SignalResult<Boolean> isTouchSupported();

    @NotNull
    SignalResult<String> getWindowTitle();

    @NotNull
    SignalResult<Integer> getColorGamut();

    @NotNull
    SignalResult<Integer> getLeftOffset();

    @NotNull
    SignalResult<Map<String, Object>> getPerformanceMetrics();

    @NotNull
    SignalResult<List<Map<String, Object>>> getPermissionStates();

    @NotNull
    SignalResult<Boolean> isIncognito();

    @NotNull
    SignalResult<Integer> getScreenCount();

    /**
     * Three separate SignalResult<String> values, so each element is checked on its own.
     */
    @NotNull
    Triple<SignalResult<String>, SignalResult<String>, SignalResult<String>> getFontTriple();

    @Nullable
    AudioSignalProvider getAudioSignal();

    @NotNull
    Triple<SignalResult<String>, SignalResult<String>, SignalResult<String>> getTimezoneTriple();

    @Nullable
    UptimeBox getUptimeSignal();

    @NotNull
    SignalResult<Map<String, Integer>> getMemoryMap();

    @NotNull
    SignalResult<Boolean> isHighContrast();

    @NotNull
    SignalResult<Integer> getDepthLimit();

    /**
     * Two SignalResult<String> values returned together as a Pair, each checked separately.
     */
    @NotNull
    Pair<SignalResult<String>, SignalResult<String>> getLanguagePair();

    @NotNull
    SignalResult<Map<String, String>> getHeaderMap();

    @NotNull
    SignalResult<Integer> getMapSize();

    @NotNull
    SignalResult<Boolean> hasLocalStorage();

    @Nullable
    LongBox getLongSignal();

    @NotNull
    SignalResult<String> getPlatformVersion();

    @Nullable
    GroupListBox getGroupList();

    @NotNull
    SignalResult<String> getPlatformName();

    @NotNull
    SignalResult<String> getVendor();

    @NotNull
    SignalResult<List<Integer>> getPortList();

    @NotNull
    SignalResult<Boolean> isSensorSecure();

    /**
     * Map values are boxed Longs; unboxing a null value throws NullPointerException.
     */
    @NotNull
    SignalResult<Map<String, Long>> getTimestamps();

    @NotNull
    SignalResult<String> getLanguage();

    @NotNull
    SignalResult<Boolean> isCookieEnabled();

    /**
     * The only getter with a parameter; its result is requested for the CertificateChain passed
     * in.
     */
    @NotNull
    SignalResult<String> getSignalFor(@NotNull CertificateChain key);

    @Nullable
    String getRawToken();

    @NotNull
    SignalResult<String> getDocumentMode();

    @NotNull
    SignalResult<Integer> getScrollOffset();

    @NotNull
    SignalResult<Boolean> isSystemGestureSupported();

    @NotNull
    SignalResult<Integer> getGestureCount();

    @Nullable
    MapBox getMapData();

    @NotNull
    SignalResult<Integer> getTopOffset();

    /**
     * Map values are Long[] arrays whose boxed elements may be null, unlike the plain Long values
     * of getTimestamps.
     */
    @NotNull
    SignalResult<Map<String, Long[]>> getTimingArrays();

    @NotNull
    SignalResult<Integer> getMaxTouchPoints();

    @NotNull
    SignalResult<Boolean> isPdfViewerEnabled();

    @NotNull
    SignalResult<Integer> getPixelDepth();

    @NotNull
    SignalResult<Float> getScaleFactor();

    @Nullable
    String getRawValue();

    @NotNull
    SignalResult<Integer> getOrientation();

    @NotNull
    SignalResult<Map<String, Object>> getDisplayInfo();

    @NotNull
    SignalResult<String> getKernelVersion();

    /**
     * Same List<List<Float>> shape as getGlyphMetrics.
     */
    @NotNull
    SignalResult<List<List<Float>>> getTransformMatrix();

    @NotNull
    SignalResult<Integer> getBatteryLevel();
}
