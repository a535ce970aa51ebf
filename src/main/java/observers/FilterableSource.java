package observers;

import messaging.MessageSource;
import messaging.WebSocketMessage;

public interface FilterableSource extends MessageSource {
    /**
     * Returns the observable source for the given channel name.
     */
    ObservableSource getChannel(String channel);

    /**
     * Per-payload checks for accepting, rejecting, removing and updating from a source.
     */
    interface FilterPredicates {
        boolean canAccept(FilterableSource source, WebSocketMessage.Payload payload);

        boolean canReject(FilterableSource source, WebSocketMessage.Payload payload);

        boolean canRemove(FilterableSource source, WebSocketMessage.Payload payload);

        boolean canUpdate(FilterableSource source, WebSocketMessage.Payload payload);

        /**
         * All four predicates return true for any source and payload.
         */
        class AcceptAllFilter implements FilterPredicates {
            @Override
            public boolean canAccept(FilterableSource source, WebSocketMessage.Payload payload) {
                return true;
            }

            @Override
            public boolean canReject(FilterableSource source, WebSocketMessage.Payload payload) {
                return true;
            }

            @Override
            public boolean canRemove(FilterableSource source, WebSocketMessage.Payload payload) {
                return true;
            }

            @Override
            public boolean canUpdate(FilterableSource source, WebSocketMessage.Payload payload) {
                return true;
            }
        }
    }
}
