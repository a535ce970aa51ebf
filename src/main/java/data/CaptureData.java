package data;

import java.util.List;

import fido.FidoLauncher;

/**
 * What one document-upload step hands to the next: how the capture flow ended and the ids of the
 * documents it produced.
 */
public class CaptureData {
    public final FidoLauncher.Status status;
    public final List<String> payload;

    public CaptureData(FidoLauncher.Status status, List<String> payload) {
        this.status = status;
        this.payload = payload;
    }
}
