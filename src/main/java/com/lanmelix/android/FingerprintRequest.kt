package com.lanmelix.android

/**
 * What a fingerprint client is built from: the public API key and the region whose server the
 * requests go to.
 */
public class FingerprintRequest(
    public val apiKey: String,
    public val region: Region,
) {
    public enum class Region {
        EU,
    }
}
