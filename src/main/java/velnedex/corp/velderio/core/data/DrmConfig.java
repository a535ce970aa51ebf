/*
 * Holds DRM settings as four strings: FairPlay with its certificate, PlayReady and Widevine. Each
 * has a setter, but only Widevine can be read back here.
 */
package velnedex.corp.velderio.core.data;

import java.io.Serializable;

/**
 * Serializable with only String fields, so default Java serialization covers every field.
 */
public class DrmConfig implements Serializable {

    private String fairplay;
    private String fairplayCertificate;
    private String playready;
    private String widevine;

    public String getWidevine() {
        return widevine;
    }

    public void setFairplay(String fairplay) {
        this.fairplay = fairplay;
    }

    public void setFairplayCertificate(String fairplayCertificate) {
        this.fairplayCertificate = fairplayCertificate;
    }

    public void setPlayready(String playready) {
        this.playready = playready;
    }

    public void setWidevine(String widevine) {
        this.widevine = widevine;
    }

}
