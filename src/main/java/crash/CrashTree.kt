package crash

/**
 * The tree the application plants in the crash reporter at start.
 */
class CrashTree
