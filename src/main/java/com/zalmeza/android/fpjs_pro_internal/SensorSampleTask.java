/*
 * A Callable that gathers readings from one sensor through a SensorCollector when the collector's
 * FlagSource2 has flagA set, and returns an empty list otherwise. flagA, countA, timestampB and
 * countB each come from a separate SensorCollector.dispatch call with the collector in a
 * one-element array; the last three become the arguments of collectReadings. cachedUptime serves
 * other classes, such as ListAggregator, with a cached SystemClock.uptimeMillis value and reads
 * the clock only on selected calls.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;

public final class SensorSampleTask<V> implements Callable {
   /**
    * callCount and uptime back cachedUptime. uptime stays 0 until the first call fills it.
    */
   public static int callCount;
   public static int uptime;
   // Opaque control-flow state.
   public static int state;
   public static int seed = 1;
   public SensorCollector collector;
   public Sensor sensor;

   /**
    * sensor is read only when flagA is set.
    */
   public SensorSampleTask(SensorCollector collector, Sensor sensor) {
      this.collector = collector;
      this.sensor = sensor;
   }

   // Refreshes the cached uptime only once every 9426313 calls.
   public static int cachedUptime () {
      // The first call sees count 0 and reads the clock. callCount is static, so every caller
      // advances the same cycle.
      int count = callCount++;
      // uptimeMillis returns a long, and the int cast keeps only its low 32 bits. After about 24.8
      // days (2^31 ms) the cached value turns negative.
      return count % 9426313 != 0 ? uptime : (uptime = (int) SystemClock.uptimeMillis());
   }

   @Override
   public final Object call() {
      // seed and state are static, so concurrent tasks share these counters.
      seed = (state + 35) % 128;
      Object[] args = new Object[]{this.collector};
      int first = SensorCollector.opaqueValue();
      int last = SensorCollector.opaqueValue();
      if (((FlagSource2)SensorCollector.dispatch(
            first, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, args, last
         )).getFlagA()) {
         // (current ^ 107) + ((current & 107) << 1) equals current + 107. Its parity picks between
         // two branches that gather the same inputs.
         int current = state;
         int mixed = (current ^ 107) + ((current & 107) << 1);
         seed = mixed % 128;
         if (mixed % 2 == 0) {
            SensorCollector target = this.collector;
            Sensor targetSensor = this.sensor;
            Object[] countArgs = new Object[]{target};
            int countFirst = SensorCollector.opaqueValue();
            int countLast = SensorCollector.opaqueValue();
            int count = ((FlagSource2)SensorCollector.dispatch(countFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, countArgs, countLast)).getCountA();
            Object[] timeArgs = new Object[]{this.collector};
            int timeFirst = SensorCollector.opaqueValue();
            int timeLast = SensorCollector.opaqueValue();
            long timestamp = ((FlagSource2)SensorCollector.dispatch(
                  timeFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, timeArgs, timeLast)
               )
               .getTimestampB();
            Object[] limitArgs = new Object[]{this.collector};
            int limitFirst = SensorCollector.opaqueValue();
            int limitLast = SensorCollector.opaqueValue();
            List readings = SensorCollector.collectReadings(
                  target, targetSensor, count, timestamp, ((FlagSource2)SensorCollector.dispatch(limitFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, limitArgs, limitLast)).getCountB()
               );
            int fault = 14 / 0;
            return readings;
         } else {
            SensorCollector target = this.collector;
            Sensor targetSensor = this.sensor;
            Object[] countArgs = new Object[]{target};
            int countFirst = SensorCollector.opaqueValue();
            int countLast = SensorCollector.opaqueValue();
            // countA is the count argument, timestampB the timestamp and countB the final argument
            // of collectReadings, each from its own dispatch.
            int count = ((FlagSource2)SensorCollector.dispatch(countFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, countArgs, countLast)).getCountA();
            Object[] timeArgs = new Object[]{this.collector};
            int timeFirst = SensorCollector.opaqueValue();
            int timeLast = SensorCollector.opaqueValue();
            long timestamp = ((FlagSource2)SensorCollector.dispatch(
                  timeFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, timeArgs, timeLast)
               )
               .getTimestampB();
            Object[] limitArgs = new Object[]{this.collector};
            int limitFirst = SensorCollector.opaqueValue();
            int limitLast = SensorCollector.opaqueValue();
            // The arguments are evaluated left to right, so the countB dispatch runs after the
            // count and timestamp are fixed.
            return SensorCollector.collectReadings(
                  target, targetSensor, count, timestamp, ((FlagSource2)SensorCollector.dispatch(limitFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, limitArgs, limitLast)).getCountB()
               );
         }
      } else {
         // The sensor is never touched when flagA is false.
         List empty = CollectionsKt.emptyList();
         int current = seed;
         // ((current | 43) << 1) - (current ^ 43) equals current + 43, so state becomes (seed +
         // 43) % 128.
         state = (((current | 43) << 1) - (current ^ 43)) % 128;
         return empty;
      }
   }
}
