package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SignalProvider {
    @NotNull
    SignalValue<List<String>> getSensorNames();

    @NotNull
    SignalValue<Integer> getColorDepth();

    @NotNull
    SignalValue<List<String>> getAudioInputs();

    @NotNull
    SignalValue<String> getTimeZoneId();

    @NotNull
    SignalValue<List<List<Float>>> getGlyphMetrics();

    @NotNull
    SignalValue<String> getTimeZoneName();

    @Nullable
    IntegerBox getCanvasSignal();

    @NotNull
    SignalValue<String> getHardwareName();

    @NotNull
    SignalValue<Integer> getScreenWidth();

    @NotNull
    SignalValue<String> getDeviceId();

    @NotNull
    SignalValue<List<Map<String, Object>>> getMediaDevices();

    @NotNull
    SignalValue<String> getUserAgent();

    @NotNull
    SignalValue<List<Map<String, String>>> getStorageEntries();

    @NotNull
    SignalValue<String> getModel();

    @NotNull
    SignalValue<Integer> getScreenHeight();

    @Nullable
    ListBox getPluginList();

    @NotNull
    SignalValue<String> getLocaleTag();

    @NotNull
    SignalValue<Integer> getSensorCount();

    @NotNull
    SignalValue<Integer> getCoreCount();

    @NotNull
    SignalValue<Boolean> isSecureContext();

    @Nullable
    FilteredCpuInfoProvider getCpu();

    @Nullable
    StringBox getDrmSignal();

    @NotNull
    SignalValue<Integer> getWindowCount();

    @Nullable
    NamedStringBox getNetworkSignal();

    @NotNull
    SignalValue<Integer> getDevicePixelRatio();

    @NotNull
    SignalValue<List<Map<String, Object>>> getVideoInputs();

    @NotNull
    SignalValue<Integer> getHistoryLength();

    @Nullable
    CollectionBox getFeatureSet();

    @NotNull
    SignalValue<Boolean> isWebDriver();

    @NotNull
    SignalValue<Integer> getDisplayRotation();

    @NotNull
    SignalValue<Map<String, Object>> getNavigatorInfo();

    @NotNull
    SignalValue<List<Map<String, Object>>> getSpeechVoices();

    @NotNull
    SignalValue<Boolean> isJavaEnabled();

    @Nullable
    FreeMemoryStringBox getFreeMemory();

    @Nullable
    RandomStringBox getWebGlSignal();

    @NotNull
    SignalValue<Integer> getNetworkType();

    /**
     * Raw string with no SignalValue wrapper, and it may be null.
     */
    @Nullable
    String getRawSignal();

    @NotNull
    SignalValue<List<Map<String, Object>>> getScreenDetails();

    @NotNull
    SignalValue<List<String>> getFontNames();

    @NotNull
    SignalValue<List<Map<String, Object>>> getConnectionList();

    @NotNull
    SignalValue<Integer> getDeviceMemory();

    @NotNull
    SignalValue<Boolean> isTouchSupported();

    @NotNull
    SignalValue<String> getWindowTitle();

    @NotNull
    SignalValue<Integer> getColorGamut();

    @NotNull
    SignalValue<Integer> getLeftOffset();

    @NotNull
    SignalValue<Map<String, Object>> getPerformanceMetrics();

    @NotNull
    SignalValue<List<Map<String, Object>>> getPermissionStates();

    @NotNull
    SignalValue<Boolean> isIncognito();

    @NotNull
    SignalValue<Integer> getScreenCount();

    /**
     * The three parts are wrapped separately rather than as one SignalValue, so each must be read
     * on its own.
     */
    @NotNull
    Triple<SignalValue<String>, SignalValue<String>, SignalValue<String>> getFontTriple();

    @Nullable
    AudioSignalProvider getAudioSignal();

    @NotNull
    Triple<SignalValue<String>, SignalValue<String>, SignalValue<String>> getTimezoneTriple();

    @Nullable
    UptimeBox getUptimeSignal();

    @NotNull
    SignalValue<Map<String, Integer>> getMemoryMap();

    @NotNull
    SignalValue<Boolean> isHighContrast();

    @NotNull
    SignalValue<Integer> getDepthLimit();

    /**
     * Both parts are wrapped separately, like the triples above.
     */
    @NotNull
    Pair<SignalValue<String>, SignalValue<String>> getLanguagePair();

    @NotNull
    SignalValue<Map<String, String>> getHeaderMap();

    @NotNull
    SignalValue<Integer> getMapSize();

    @NotNull
    SignalValue<Boolean> hasLocalStorage();

    @Nullable
    LongBox getLongSignal();

    @NotNull
    SignalValue<String> getPlatformVersion();

    @Nullable
    GroupListBox getGroupList();

    @NotNull
    SignalValue<String> getPlatformName();

    @NotNull
    SignalValue<String> getVendor();

    @NotNull
    SignalValue<List<Integer>> getPortList();

    @NotNull
    SignalValue<Boolean> isSensorSecure();

    @NotNull
    SignalValue<Map<String, Long>> getTimestamps();

    @NotNull
    SignalValue<String> getLanguage();

    @NotNull
    SignalValue<Boolean> isCookieEnabled();

    /**
     * This is the only getter that takes an argument, and the key must not be null.
     */
    @NotNull
    SignalValue<String> getSignalFor(@NotNull CertificateChain key);

    @Nullable
    String getRawToken();

    @NotNull
    SignalValue<String> getDocumentMode();

    @NotNull
    SignalValue<Integer> getScrollOffset();

    @NotNull
    SignalValue<Boolean> isSystemGestureSupported();

    @NotNull
    SignalValue<Integer> getGestureCount();

    @Nullable
    MapBox getMapData();

    @NotNull
    SignalValue<Integer> getTopOffset();

    /**
     * The array elements are boxed Long values, so by the language they can hold null entries.
     */
    @NotNull
    SignalValue<Map<String, Long[]>> getTimingArrays();

    @NotNull
    SignalValue<Integer> getMaxTouchPoints();

    @NotNull
    SignalValue<Boolean> isPdfViewerEnabled();

    @NotNull
    SignalValue<Integer> getPixelDepth();

    @NotNull
    SignalValue<Float> getScaleFactor();

    @Nullable
    String getRawValue();

    @NotNull
    SignalValue<Integer> getOrientation();

    @NotNull
    SignalValue<Map<String, Object>> getDisplayInfo();

    @NotNull
    SignalValue<String> getKernelVersion();

    @NotNull
    SignalValue<List<List<Float>>> getTransformMatrix();

    @NotNull
    SignalValue<Integer> getBatteryLevel();
}
