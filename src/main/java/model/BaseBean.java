package model;

/**
 * Common base of the immutable value beans (picks, references, rows). Each subclass defines its
 * own equals, hashCode and toString over the values of its fields.
 */
public abstract class BaseBean {
}
