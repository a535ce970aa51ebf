/*
 * Pairs the calls that attach and detach an object's listeners.
 */
package app.questionnaire;

public interface ListenerRegistry {
    void unregisterListeners();

    void registerListeners();
}
