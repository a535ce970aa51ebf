/*
 * Extends a Bayeux session with a channel lookup that returns an observable channel. It also
 * declares four yes/no checks on a mutable message (accept, reject, remove, update), with a
 * default implementation that answers yes to each.
 */
package observers;

import org.cometd.bayeux.Session;
import org.cometd.bayeux.Message;

public interface FilterableSource extends Session {
    ObservableSource getChannel(String channel);

    interface FilterPredicates {
        boolean canAccept(FilterableSource source, Message.Mutable payload);

        boolean canReject(FilterableSource source, Message.Mutable payload);

        boolean canRemove(FilterableSource source, Message.Mutable payload);

        boolean canUpdate(FilterableSource source, Message.Mutable payload);

        /**
         * Answers true to every check, whatever the source or message.
         */
        class AcceptAllFilter implements FilterPredicates {
            @Override
            public boolean canAccept(FilterableSource source, Message.Mutable payload) {
                return true;
            }

            @Override
            public boolean canReject(FilterableSource source, Message.Mutable payload) {
                return true;
            }

            @Override
            public boolean canRemove(FilterableSource source, Message.Mutable payload) {
                return true;
            }

            @Override
            public boolean canUpdate(FilterableSource source, Message.Mutable payload) {
                return true;
            }
        }
    }
}
