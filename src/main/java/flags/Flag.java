package flags;

/**
 * A switch read through isActive().
 */
public abstract class Flag {
    public abstract boolean isActive();
}
