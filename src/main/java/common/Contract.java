package common;

/**
 * Marks a type as a contract between a page and the parts it is built from.
 */
public interface Contract {
}
