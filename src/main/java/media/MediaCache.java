package media;

import app.permission.CollectionUtils;

/**
 * Supplies the PayPal metadata id that the web portal asks for.
 */
public interface MediaCache {
    void requestPayPalMetadataId(CollectionUtils.ItemConsumer<String> callback);
}
