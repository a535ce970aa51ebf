/*
 * Anything that supplies a text label through getLabel().
 */
package velnedex.corp.velderio.core.bean;

public interface Labelled {
    String getLabel();
}
