package core;

/**
 * A part of a page that carries its own data.
 */
public interface Component {
}
