/*
 * Declares App, an empty singleton object with no members of its own.
 */
package app.ext

object App
