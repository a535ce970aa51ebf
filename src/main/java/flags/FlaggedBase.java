/*
 * Flag base that stays inactive unless a subclass overrides its default.
 */
package flags;

public abstract class FlaggedBase extends Flag {
    @Override
    public boolean isActive() {
        return isDefaultActive();
    }

    public boolean isDefaultActive() {
        return false;
    }
}
