/*
 * A Bayeux channel that can register change observers and swap one registered observer for
 * another; observers receive the channel and the message.
 */
package observers;

import java.util.EventListener;

import org.cometd.bayeux.Channel;
import org.cometd.bayeux.Message;

public interface ObservableSource extends Channel {
    void addListener(ChangeObserver l);

    void swapListener(ChangeObserver from, ChangeObserver to);

    public interface ChangeObserver extends MarkerListener {
        void onChanged(ObservableSource source, Message m);
    }

    public interface MarkerListener extends EventListener {
    }
}
