package app.tracking;

/**
 * An {@link Interceptor2} that names its calls registerListeners and onException.
 */
public interface TrackingListener extends Interceptor2 {

    void registerListeners(Tracker... trackers);

    void onException(Exception exception);

    @Override
    default void register(Tracker... trackers) {
        registerListeners(trackers);
    }

    @Override
    default void onError(Exception e) {
        onException(e);
    }
}
