// Stand-in for TrueTime for Android (com.instacart.library.truetime), which no registry serves:
// only what this app calls. initialize() asks the NTP host for the time once over SNTP (RFC 4330)
// and keeps the clock offset; now() is the device clock corrected by that offset.
package com.instacart.library.truetime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();
    /** Seconds from 1900 (NTP's epoch) to 1970. */
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    private static volatile Long clockOffsetMillis;
    private String ntpHost = "pool.ntp.org";

    public static TrueTime build() {
        return INSTANCE;
    }

    public synchronized TrueTime withNtpHost(String ntpHost) {
        this.ntpHost = ntpHost;
        return this;
    }

    /** The synchronized time; throws IllegalStateException until initialize() has succeeded. */
    public static Date now() {
        Long offset = clockOffsetMillis;
        if (offset == null) {
            throw new IllegalStateException("TrueTime was not initialized successfully yet");
        }
        return new Date(System.currentTimeMillis() + offset);
    }

    public void initialize() throws IOException {
        byte[] request = new byte[48];
        request[0] = 0x1B; // version 3, mode 3 (client)
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(30_000);
            InetAddress address = InetAddress.getByName(ntpHost);
            long sent = System.currentTimeMillis();
            socket.send(new DatagramPacket(request, request.length, address, 123));
            DatagramPacket response = new DatagramPacket(new byte[48], 48);
            socket.receive(response);
            long received = System.currentTimeMillis();
            ByteBuffer data = ByteBuffer.wrap(response.getData());
            long serverReceived = readTimestamp(data, 32);
            long serverSent = readTimestamp(data, 40);
            clockOffsetMillis = ((serverReceived - sent) + (serverSent - received)) / 2;
        }
    }

    private static long readTimestamp(ByteBuffer data, int offset) {
        long seconds = data.getInt(offset) & 0xFFFFFFFFL;
        long fraction = data.getInt(offset + 4) & 0xFFFFFFFFL;
        return (seconds - NTP_EPOCH_OFFSET) * 1000L + fraction * 1000L / 0x100000000L;
    }
}
