/*
 * Names four race kinds: horse racing and greyhounds, each real or virtual.
 */
package events;

public enum RaceType {
    HORSE_RACING,
    GREYHOUNDS,
    VIRTUAL_HORSE_RACING,
    VIRTUAL_GREYHOUNDS
}
