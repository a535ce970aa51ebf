/*
 * now() falls back to the device clock on any exception, for example when TrueTime has not been
 * initialized yet. syncTime starts a new background thread on each call that initializes TrueTime;
 * failures are only printed.
 */
package velnedex.corp.velderio.client;

import java.util.Date;

import com.instacart.library.truetime.TrueTime;

/**
 * Provides the NTP-synchronized current time, falling back to the device clock.
 */
public class TimeUtils {

    public static Date now() {
        Date clientDate;
        try {
            clientDate = TrueTime.now();
        } catch (Exception ex) {
            clientDate = new Date();
        }
        return clientDate;
    }

    public static void syncTime() {
        new Thread(() -> {
            try {
                TrueTime synchronizer = TrueTime.build();
                synchronizer.withNtpHost("time.google.com").initialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
