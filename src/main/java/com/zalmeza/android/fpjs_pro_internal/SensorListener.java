/*
 * Gathers sensor events into a shared LinkedList and counts down a CountDownLatch once per event,
 * so a waiting thread can block until enough events have arrived. Each event adds one
 * three-element Float list of its first three values. A null event, or one whose values are null,
 * adds nothing but still counts down.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.collections.CollectionsKt;

public final class SensorListener implements SensorEventListener {
   // Opaque control-flow state.
   public static int state;
   public static int seed = 1;
   /**
    * Supplied by the creator, which decides how many events to wait for.
    */
   public CountDownLatch latch;
   /**
    * Shared with the creator and appended to on each accepted event.
    */
   public LinkedList<List<Float>> readings;

   public SensorListener(CountDownLatch latch, LinkedList<List<Float>> readings) {
      this.latch = latch;
      this.readings = readings;
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
      int next = seed + 33;
      state = next % 128;
      if (next % 2 != 0) {
         throw null;
      }

   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      int current = state;
      int mixed = (current & 51) + (current | 51);
      seed = mixed % 128;
      if (mixed % 2 == 0) {
         this.latch.countDown();
         throw null;
      }
      // Counting down first means the latch advances even when the event is skipped below.
      this.latch.countDown();
      if (event != null) {
         int next = seed + 57;
         state = next % 128;
         float[] values;
         if (next % 2 != 0) {
            values = event.values;
            int fault = 46 / 0;
         } else {
            values = event.values;
         }

         // values must hold at least three entries, otherwise the indexing throws
         // ArrayIndexOutOfBoundsException.
         if (values != null) {
            // Keeps the first three axis values of the reading.
            this.readings.add(CollectionsKt.listOf(new Float[]{values[0], values[1], values[2]}));
            current = state;
            mixed = (current ^ 27) + ((current & 27) << 1);
            seed = mixed % 128;
            if (mixed % 2 == 0) {
               int fault = 66 / 0;
            }
            return;
         }
      }
      current = state;
      mixed = ((current | 79) << 1) - (current ^ 79);
      seed = mixed % 128;
      if (mixed % 2 == 0) {
         throw null;
      }
   }
}
