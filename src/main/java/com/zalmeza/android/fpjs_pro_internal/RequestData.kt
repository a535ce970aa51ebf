package com.zalmeza.android.fpjs_pro_internal

/**
 * One request to the server: where it goes, the headers it carries and the body built for a
 * certificate chain.
 */
interface RequestData {

    val config: SignalState

    val headers: Map<String, String>

    fun buildUrl(): String

    fun buildParams(source: CertificateChain): Map<String, Any>
}
