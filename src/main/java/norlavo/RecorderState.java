package norlavo;

/**
 * Where a web view's recording stands: until its first full snapshot arrives, incremental
 * snapshots are dropped.
 */
public enum RecorderState {
   WAITING_FOR_FULL_SNAPSHOT,
   PROCESSING;
}
