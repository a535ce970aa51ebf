package core;

/**
 * The data a {@link Component} shows.
 */
public interface ComponentData {
}
