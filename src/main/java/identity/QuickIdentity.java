package identity;

/**
 * A plugin module that identifies the user; the client hands out the first configured module of
 * this type.
 */
public interface QuickIdentity {
}
