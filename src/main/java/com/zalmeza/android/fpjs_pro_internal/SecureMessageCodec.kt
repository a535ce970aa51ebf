/*
 * Frames byte payloads for transport and unframes them. pack optionally passes the data through
 * keySource, then wraps it in a header with a random key byte, random padding and a 7-byte salt
 * that XORs the payload. unpack reverses that framing from the header bytes and, for mode 10
 * frames, hands the payload to inner. Header bytes 1 to 3 are stored as the key byte plus a value,
 * modulo 256, so unpack subtracts data[0] to recover them. The two directions share only the frame
 * layout and the constants 3, 7 and 10.
 */
package com.zalmeza.android.fpjs_pro_internal

import kotlin.experimental.xor
import kotlin.random.Random

internal class SecureMessageCodec(
    private val keySource: ByteTransform,
    private val inner: NestedTransform,
    private val base64Enabled: Boolean
) : Decryptor {

    override fun unpack(data: ByteArray): ByteArray {
        val key = data[0]
        val marker = subtractBytes(data[1], key)
        val mode = subtractBytes(data[2], key)

        // Only frames whose marker is 3 and whose mode is 7 or 10 are accepted; any other frame
        // yields an empty result. Mode 10 marks the payload for the inner step.
        val (request: ByteArray, secure: Boolean) = if (marker == 3 && mode in listOf(7, 10)) {
            val paddingLength = subtractBytes(data[3], key)
            // Example: padding 5 gives a header of 4 + 5 + 7 = 16 bytes, with the salt at indices
            // 9 to 15 and the payload from index 16 on.
            val headerLength = paddingLength + 11

            val salt = data.copyOfRange(paddingLength + 4, headerLength)
            val payloadLength = data.size - headerLength
            val payload = ByteArray(payloadLength)
            val offset = data.size - payloadLength
            for (i in 0 until payloadLength) {
                payload[i] = data[offset + i] xor salt[i % 7]
            }

            payload to (mode == 10)
        } else {
            ByteArray(0) to false
        }

        if (request.isEmpty()) {
            return request
        }
        if (!secure) {
            return request
        }
        // A failing inner step also produces an empty array, so callers cannot tell it apart from
        // a rejected frame.
        return inner.unpack(request).getOrDefault(ByteArray(0))
    }

    override fun pack(data: ByteArray): ByteArray {
        // step 1: optionally run the payload through the key source
        val transformed = if (base64Enabled) keySource.transform(data).getValueOrNull() else data
        if (transformed == null) {
            return ByteArray(0)
        } else {
            // step 2: build the wire frame
            return assemblePacket(transformed, base64Enabled)
        }
    }

    companion object {
        // unsigned byte arithmetic, wrapping modulo 256
        private fun addBytes(a: Byte, b: Byte): Byte {
            return ((a.toUByte() + b.toUByte()).toUByte()).toByte()
        }

        private fun subtractBytes(a: Byte, b: Byte): Int {
            return ((a.toUByte() - b.toUByte()).toUByte()).toInt()
        }

        private fun randomByte(): Byte {
            return Random.nextInt(127).toByte()
        }

        fun randomSalt(): ByteArray {
            return Random.nextBytes(7)
        }

        // frame: key byte, three key-shifted header bytes, random padding, 7-byte salt, salt-xored payload
        private fun assemblePacket(data: ByteArray, compressed: Boolean): ByteArray {
            val keyByte = randomByte()

            val startOffset = randomByte().rem(128)
            val totalLength = startOffset + 11

            val packet = ByteArray(data.size + totalLength)

            val header0 = keyByte
            val header1 = addBytes(keyByte, 3)
            val header2 = addBytes(keyByte, if (compressed) 10 else 7)
            val header3 = addBytes(keyByte, startOffset.toByte())

            packet[0] = header0
            packet[1] = header1
            packet[2] = header2
            packet[3] = header3

            val paddingBytes = Random.nextBytes(startOffset)
            for (i in paddingBytes.indices) {
                packet[i+4] = paddingBytes[i]
            }

            val salt = randomSalt()
            for (i in 0 until 7) {
                packet[i + startOffset + 4] = salt[i]
            }

            val xorOffset = startOffset + salt.size + 4

            for (i in data.indices) {
                val keyValue = salt[i % 7]
                packet[i + xorOffset] = keyValue xor data[i]
            }

            return packet
        }
    }
}
