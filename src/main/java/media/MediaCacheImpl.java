package media;

import java.util.UUID;

import app.permission.CollectionUtils;

/**
 * Supplies the PayPal client metadata id: a 32-character pairing id, made once per app run and
 * handed to the web portal on every request, so the portal's PayPal calls of one run pair up.
 */
public class MediaCacheImpl implements MediaCache {

    private String metadataId;

    @Override
    public synchronized void requestPayPalMetadataId(CollectionUtils.ItemConsumer<String> callback) {
        if (metadataId == null) {
            metadataId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.accept(metadataId);
    }
}
