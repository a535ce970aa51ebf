package velnedex.corp.velderio.core;

/**
 * What a user restriction applies to, as named in a user limit's restrictions list.
 */
public enum RestrictionType {
    BET_PLACEMENT
}
