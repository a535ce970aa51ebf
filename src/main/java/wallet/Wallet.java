package wallet;

/**
 * Payment-provider data the web portal asks the app for.
 */
public interface Wallet
{
    /**
     * Hands the PayPal risk metadata id of this device to the callback.
     */
    void requestPayPalMetadataId(MetadataIdCallback callback);

    interface MetadataIdCallback
    {
        void onMetadataId(String metadataId);
    }
}
