/*
 * A Callable that gathers readings from one sensor through a SensorCollector when the collector's
 * FlagSource2 has flagB set, and returns an empty list otherwise. Each FlagSource2 value comes
 * from a fresh SensorCollector.dispatch call, with the collector in a one-element array and the
 * same fixed constant pair. A collecting call therefore makes four dispatches, for the flag,
 * sizeA, timestampA and sizeB, and the last three become the arguments of collectReadings.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;

public final class SensorCollectTask<V> implements Callable {
   // Opaque control-flow state.
   public static int state;
   public static int seed = 1;
   public SensorCollector collector;
   public Sensor sensor;

   /**
    * sensor is read only on the flagB path, while collector is used on every call.
    */
   public SensorCollectTask(SensorCollector collector, Sensor sensor) {
      this.collector = collector;
      this.sensor = sensor;
   }

   @Override
   public final Object call() {
      // state and seed are static, so all instances of this task share and advance the same
      // counters.
      seed = (state + 73) % 128;
      Object[] args = new Object[]{this.collector};
      int first = SensorCollector.opaqueValue();
      int last = SensorCollector.opaqueValue();
      if (((FlagSource2)SensorCollector.dispatch(
            first, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, args, last
         )).getFlagB()) {
         state = (seed + 89) % 128;
         SensorCollector target = this.collector;
         Sensor targetSensor = this.sensor;
         Object[] sizeArgs = new Object[]{target};
         int sizeFirst = SensorCollector.opaqueValue();
         int sizeLast = SensorCollector.opaqueValue();
         // sizeA becomes the size argument of collectReadings and sizeB its final argument; the
         // two are fetched by separate dispatches.
         int size = ((FlagSource2)SensorCollector.dispatch(sizeFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, sizeArgs, sizeLast)).getSizeA();
         Object[] timeArgs = new Object[]{this.collector};
         int timeFirst = SensorCollector.opaqueValue();
         int timeLast = SensorCollector.opaqueValue();
         long timestamp = ((FlagSource2)SensorCollector.dispatch(
               timeFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, timeArgs, timeLast)
            )
            .getTimestampA();
         Object[] limitArgs = new Object[]{this.collector};
         int limitFirst = SensorCollector.opaqueValue();
         int limitLast = SensorCollector.opaqueValue();
         // The arguments are evaluated left to right, so the sizeB dispatch runs after the size
         // and timestamp are already fixed.
         List readings = SensorCollector.collectReadings(target, targetSensor, size, timestamp, ((FlagSource2)SensorCollector.dispatch(limitFirst, SensorCollector.opaqueValue(), SensorCollector.opaqueValue(), 1928159515, -1928159515, limitArgs, limitLast)).getSizeB());
         seed = (state + 77) % 128;
         return readings;
      } else {
         // When flagB is false, the sensor and the remaining FlagSource2 values are never touched.
         List empty = CollectionsKt.emptyList();
         int next = state + 59;
         seed = next % 128;
         if (next % 2 == 0) {
            throw null;
         }

         return empty;
      }
   }
}
