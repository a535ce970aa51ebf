/*
 * Serializes a certificate chain into one Base64 string, with each certificate prefixed by its
 * encoded length, and returns it as a tagged signal result unless the gate blocks it.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.util.Base64
import java.nio.ByteBuffer

internal object CertificateChainEncoder {
    private val tag: String = SignalKey.CertificateChainTag.loadText()

    fun encodeCertificateChain(chain: CertificateChain, gate: SignalGate): SignalResult<String> {
        // A closed gate returns an Invalid error before any certificate is read.
        if (!gate.isAllowed) {
            return SignalResult.ErrorResult(tag, null, ErrorCategory.ErrorKind.Invalid)
        }
        // Anything thrown by the !! checks or by encoding is captured here instead of propagating.
        val result = runCatching {
            // Each certificate is written as its encoded length followed by its bytes.
            val parts = chain.certificates!!
                .map { cert -> cert!!.encoded!! }
                .map { listOf(LengthEncoder.toLittleEndianBytes(it.size), it) }
                .flatten()
            // The size is the sum of every length prefix and every certificate's bytes, so the
            // puts fill the buffer exactly.
            val buffer = ByteBuffer.allocate(parts.sumOf { it.size }).apply {
                parts.forEach { put(it) }
            }
            Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
        }
        return when (val outcome = ResultUnwrapper.fromRawResult(result)) {
            is Success -> {
                SignalResult.SuccessResult(tag, outcome.value)
            }

            is Failure -> {
                SignalResult.ErrorResult(tag, null, ErrorCategory.ErrorKind.Unknown)
            }
        }
    }

}
