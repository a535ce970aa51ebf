package velnedex.corp.velderio.client;

import java.util.Date;

import yc.f_2;

/**
 * Provides the NTP-synchronized current time, falling back to the device clock.
 */
public class TimeUtils {

    /**
     * Falls back to the device clock whenever the synchronized time throws.
     */
    public static Date now() {
        Date clientDate;
        try {
            clientDate = f_2.h();
        } catch (Exception ex) {
            clientDate = new Date();
        }
        return clientDate;
    }

    public static void syncTime() {
        // Runs on a new thread each call. Failures are only printed, and the caller is not told.
        new Thread(() -> {
            try {
                f_2 synchronizer = f_2.c();
                synchronizer.k("time.google.com").e();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
