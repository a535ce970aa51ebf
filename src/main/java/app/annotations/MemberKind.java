/*
 * Tells AnnotationLoader whether a function, property, getter or setter is meant.
 */
package app.annotations;

public enum MemberKind {

  FUNCTION,
  PROPERTY,
  PROPERTY_GETTER,
  PROPERTY_SETTER
}
