/*
 * Metrics that Gson writes as captureMs and errorMessages; attempt and lastAttemptMs are
 * transient, so Gson skips them.
 */
package norlavo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MetricsPayload {
   @com.google.gson.annotations.SerializedName("captureMs")
   public List<Long> captureTimes = new ArrayList<>();
   /**
    * Stored as a set, so a repeated message is kept once, in the order it was first seen.
    */
   @com.google.gson.annotations.SerializedName("errorMessages")
   public Set<String> errorMessages = new LinkedHashSet<>();
   public transient int attempt;
   public transient long lastAttemptMs;
}
