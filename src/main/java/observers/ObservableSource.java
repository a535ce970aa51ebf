package observers;

import java.util.EventListener;

import messaging.MessageChannel;
import messaging.WebSocketMessage;

public interface ObservableSource extends MessageChannel {
    void addListener(ChangeObserver l);

    void swapListener(ChangeObserver from, ChangeObserver to);

    /**
     * Receives the source that changed along with the message.
     */
    public interface ChangeObserver extends MarkerListener {
        void onChanged(ObservableSource source, WebSocketMessage m);
    }

    /**
     * Declares no methods; it only ties observers into the EventListener hierarchy.
     */
    public interface MarkerListener extends EventListener {
    }
}
