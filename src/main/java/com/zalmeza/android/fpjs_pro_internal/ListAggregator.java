/*
 * Aggregates a list of DeviceSnapshot2 entries in two ways. One counts entries whose brand is
 * non-null; the other takes the entry with the largest size and returns its size minus totalMem.
 * dispatch evaluates a 32-bit arithmetic predicate over its int arguments to pick one of the two,
 * passing the list in args[0]. computeLongResult builds that call using cachedUptime values as the
 * arguments. The aggregation methods also advance the shared static state and seed counters.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListAggregator {
   // Opaque control-flow state.
   public static int state;
   public static int seed = 1;
   /**
    * pidCallCount and cachedPid back some_pid. cachedPid stays 0 until the first call fills it.
    */
   public static int pidCallCount;
   public static int cachedPid;

   // Refreshes the cached process id only once every 7709393 calls.
   public static int some_pid() {
      // The first call sees count 0, and 0 % 7709393 is 0, so the real pid is read at once.
      int count = pidCallCount++;
      return count % 7709393 != 0 ? cachedPid : (cachedPid = android.os.Process.myPid());
   }

   /**
    * Counts the snapshots whose brand is non-null. An empty collection returns 0 before any
    * iteration.
    */
   public static final int countNonNull(List<DeviceSnapshot2> list) {
      Iterable<DeviceSnapshot2> iterable = list;
      boolean isCollection = iterable instanceof Collection;
      int count = 0;
      if (isCollection) {
         int current = state;
         // (current ^ 15) + ((current & 15) << 1) equals current + 15, so seed becomes (state +
         // 15) % 128.
         seed = ((current ^ 15) + ((current & 15) << 1)) % 128;
         if (((Collection) iterable).isEmpty()) {
            state = (seed + 53) % 128;
            return 0;
         }
      }

      Iterator<DeviceSnapshot2> iterator = iterable.iterator();
      while (iterator.hasNext()) {
         state = (seed + 95) % 128;
         // Elements must be non-null, because next() is dereferenced straight away to read brand.
         if (iterator.next().brand != null) {
            int current = state;
            seed = ((current & 79) + (current | 79)) % 128;
            // The two steps add -43 and then 44, a net increment of one. From 0, count goes to -43
            // and then -43 + 44 = 1.
            count -= 43;
            count = ((count | 44) << 1) - (count ^ 44);
            // count only turns negative once the increment wraps past Integer.MAX_VALUE; that case
            // is reported through CollectionsKt.throwCountOverflow.
            if (count < 0) {
               CollectionsKt.throwCountOverflow();
               int after = seed;
               state = ((after & 35) + (after | 35)) % 128;
            }
            continue;
         }
         seed = (state + 105) % 128;
      }

      return count;
   }

   public static final long computeLongResult(List list) {
      int current = seed;
      int mixed = (current & 29) + (current | 29);
      state = mixed % 128;
      int parity = mixed % 2;
      // Both targets of dispatch read the list from args[0] and ignore any other slot.
      Object[] args = new Object[1];
      if (parity != 0) {
         args[0] = list;
         int key = SensorSampleTask.cachedUptime();
         ((Long) dispatch(-19344748, SensorSampleTask.cachedUptime(), SensorSampleTask.cachedUptime(), SensorSampleTask.cachedUptime(), args, key, 19344749)).longValue();
         throw null;
      }

      args[0] = list;
      // key is read before the three argument calls. Each cachedUptime call advances the shared
      // call counter, so one dispatch here costs four reads.
      int key = SensorSampleTask.cachedUptime();
      // Unboxing as Long needs dispatch to return a Long. Only maxDifference returns one;
      // countNonNullFromArgs returns an Integer.
      long result = ((Long) dispatch(-19344748, SensorSampleTask.cachedUptime(), SensorSampleTask.cachedUptime(), SensorSampleTask.cachedUptime(), args, key, 19344749)).longValue();
      int after = state;
      int check = (after & 113) + (after | 113);
      seed = check % 128;
      if (check % 2 == 0) {
         throw null;
      }

      return result;
   }

   // Picks the entry with the largest size and returns its size minus its total memory.
   public static Object maxDifference(Object[] args) {
      List list = (List) args[0];
      int next = state + 11;
      seed = next % 128;
      int parity = next % 2;
      Number difference = null;
      Object best;
      search: {
         Iterator iterator;
         if (parity == 0) {
            iterator = ((Iterable) list).iterator();
            boolean hasNext = iterator.hasNext();
            int fault = 77 / 0;
            if (!hasNext) {
               best = null;
               break search;
            }
         } else {
            iterator = ((Iterable) list).iterator();
            if (!iterator.hasNext()) {
               best = null;
               break search;
            }
         }

         // best starts as the first element. Later elements replace it only when strictly larger,
         // so ties keep the earliest.
         best = iterator.next();
         if (!iterator.hasNext()) {
            int current = state;
            int mixed = ((current | 25) << 1) - (current ^ 25);
            seed = mixed % 128;
            if (mixed % 2 == 0) {
               int fault = 23 / 0;
            }
            seed = ((current & 37) + (current | 37)) % 128;
         } else {
            // A null size counts as 0 for the comparison but is not written back.
            Number size = ((DeviceSnapshot2) best).size;
            long maxSize;
            if (size != null) {
               int current = state;
               int mixed = (current ^ 19) + ((current & 19) << 1);
               seed = mixed % 128;
               if (mixed % 2 == 0) {
                  size.longValue();
                  throw null;
               }
               maxSize = size.longValue();
               seed = (state + 49) % 128;
            } else {
               maxSize = 0L;
            }

            do {
               Object candidate = iterator.next();
               Number candidateSize = ((DeviceSnapshot2) candidate).size;
               long candidateValue;
               if (candidateSize != null) {
                  SensorSampleTask.cachedUptime();
                  SensorSampleTask.cachedUptime();
                  candidateValue = candidateSize.longValue();
               } else {
                  candidateValue = 0L;
               }

               // Example: sizes 5, null and 9 compare as 5, 0 and 9, so the third entry wins with
               // maxSize 9.
               if (maxSize < candidateValue) {
                  best = candidate;
                  maxSize = candidateValue;
               }
            } while (iterator.hasNext());
         }
      }

      DeviceSnapshot2 snapshot = (DeviceSnapshot2) best;
      // An empty list leaves best null, which yields 0.
      if (snapshot != null) {
         int current = seed;
         state = (((current | 103) << 1) - (current ^ 103)) % 128;
         Number size = snapshot.size;
         // The result needs both size and totalMem to be non-null; otherwise difference stays null
         // and 0 is returned. Example: size 9 and totalMem 4 give 5.
         if (size != null) {
            state = (seed + 87) % 128;
            long sizeValue = size.longValue();
            Number totalMem = snapshot.totalMem;
            int mixed;
            if (totalMem != null) {
               // The subtraction is done in long, so the result is negative when totalMem exceeds
               // size.
               difference = sizeValue - totalMem.longValue();
               mixed = state + 105;
            } else {
               mixed = state + 17;
            }
            seed = mixed % 128;
         }

         if (difference != null) {
            return difference.longValue();
         }
      }

      return 0L;
   }

   // Opaque predicate over the key arguments selects which aggregation runs.
   public static Object dispatch(int selector, int x, int y, int z, Object[] args, int w, int tag) {
      int notTag = ~tag;
      int notSelector = ~selector;
      int either = notTag | notSelector;
      int wOrNotTag = ~w | notTag;
      int termA = ~(either | w) | ~(wOrNotTag | selector);
      int termB = ~(w | notTag) | ~either;
      int termC = ~wOrNotTag | ~(notSelector | tag);
      // All sums and products wrap as 32-bit int, including the square of sum.
      int sum = tag + selector + x + 783392123 * y + -786872706 * z;
      int sumSquared = sum * sum;
      int mix = tag * 375823119 + 1642083618 + selector * 375823682 + termA * 563 + termB * 1126 + termC * 563 + x * 375824245
            + y * -117547465 + z * 763984278 + sumSquared * -763691008;
      // Any value other than exactly 1 routes to countNonNullFromArgs, and a value of 1 routes to
      // maxDifference.
      if (-1525980173 * tag + 1729888256 + 218870266 * selector + termA * 1744850439 + -805266418 * termB + 1744850439 * termC
            + 1963720704 * x + -1731985408 * y + -471334912 * z + -600899584 * sumSquared + mix * mix * 1830354944 != 1) {
         return countNonNullFromArgs(args);
      }

      return maxDifference(args);
   }

   /**
    * Returns the count of snapshots with a non-null brand, boxed as an Integer.
    */
   public static Object countNonNullFromArgs(Object[] args) {
      List list = (List) args[0];
      int current = seed;
      // ((current | 53) << 1) - (current ^ 53) equals current + 53, so state becomes (seed + 53) %
      // 128.
      int mixed = ((current | 53) << 1) - (current ^ 53);
      state = mixed % 128;
      int parity = mixed % 2;
      int result = countNonNull(list);
      if (parity != 0) {
         int fault = 86 / 0;
      }

      int after = seed;
      state = ((after & 123) + (after | 123)) % 128;
      // The int result is autoboxed to Integer through the Object return type.
      return result;
   }
}
