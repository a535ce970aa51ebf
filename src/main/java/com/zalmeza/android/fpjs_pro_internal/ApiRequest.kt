/*
 * Builds one API request: buildUrl adds the nonce, encoded by QueryEncoder, and the token to
 * baseUrl as query parameters, and buildParams fills a payload map from the constructor values
 * plus the signals that collectors returns for a given CertificateChain. The headers map holds one
 * fixed entry, and config is always ActiveState. Payload keys come from ClassNames calls and
 * SignalType text lookups. Each buildParams call builds a new map, so the same request can be
 * turned into a payload more than once.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.Uri
import kotlin.Pair

/**
 * All fields are read-only. collectors runs once on each buildParams call, with that call's
 * CertificateChain.
 */
class ApiRequest(
    private val baseUrl: String,
    private val token: String,
    private val brand: String?,
    private val manufacturer: String?,
    private val device: String?,
    private val collectors: (CertificateChain) -> List<SignalResult<out Any>>,
    private val extras: Map<String, Any>,
    private val nonce: String,
    private val pairs: List<Pair<String, String>>,
    private val tag: String
) : RequestData {
    override val config: SignalState.ActiveState = SignalState.ActiveState

    override val headers = mapOf(
        SignalType.StateSlot44.loadText() to SignalType.HeaderValue.loadText()
    )

    /**
     * Parameters are appended in order, nonce first and then token. Uri.Builder percent-encodes
     * each value.
     */
    override fun buildUrl() = Uri.parse(baseUrl).buildUpon().apply {
        appendQueryParameter(SignalType.TouchRecorder.loadText(), QueryEncoder.buildUrl(nonce))
        appendQueryParameter(SignalType.TokenParam.loadText(), token)
    }.build().toString()

    /**
     * Later writes replace earlier ones that share a key, so collector signals written at the end
     * win over any fixed key they collide with.
     */
    override fun buildParams(source: CertificateChain): Map<String, Any> {
        val payload = HashMap<String, Any>()

        // Most payload keys are resolved through the ClassNames dispatcher.
        val tokenSeed = DispatchSeed.next()
        // Each dispatched key draws four DispatchSeed values: two are held here, and two more
        // inside the argument list, evaluated left to right.
        val tokenSeed1 = DispatchSeed.next()
        payload[ClassNames.dispatch(-1990862196, DispatchSeed.next(), DispatchSeed.next(), arrayOf<Any?>(), 1990862196, tokenSeed1, tokenSeed) as String] = token
        // Brand, manufacturer and device share one shape: null or "" gives a map holding only
        // status -1, and a value such as "x" gives status 0 plus "x".
        if (brand.isNullOrEmpty()) {
            val brandSeed = DispatchSeed.next()
            val brandSeed1 = DispatchSeed.next()
            payload[ClassNames.dispatch(-375031790, DispatchSeed.next(), DispatchSeed.next(), arrayOf<Any?>(), 375031793, brandSeed1, brandSeed) as String] =
                mapOf(SignalType.SingletonHolder15.loadText() to -1)
        } else {
            val brandSeed = DispatchSeed.next()
            val brandSeed1 = DispatchSeed.next()
            payload[ClassNames.dispatch(-375031790, DispatchSeed.next(), DispatchSeed.next(), arrayOf<Any?>(), 375031793, brandSeed1, brandSeed) as String] = mapOf(
                SignalType.SingletonHolder15.loadText() to 0,
                SignalType.StateSlot53.loadText() to brand
            )
        }
        if (manufacturer.isNullOrEmpty()) {
            val manufacturerSeed = DispatchSeed.next()
            val manufacturerSeed1 = DispatchSeed.next()
            payload[ClassNames.dispatch(-615653885, DispatchSeed.next(), DispatchSeed.next(), arrayOf<Any?>(), 615653887, manufacturerSeed1, manufacturerSeed) as String] =
                mapOf(SignalType.SingletonHolder15.loadText() to -1)
        } else {
            val manufacturerSeed = DispatchSeed.next()
            val manufacturerSeed1 = DispatchSeed.next()
            payload[ClassNames.dispatch(-615653885, DispatchSeed.next(), DispatchSeed.next(), arrayOf<Any?>(), 615653887, manufacturerSeed1, manufacturerSeed) as String] = mapOf(
                SignalType.SingletonHolder15.loadText() to 0,
                SignalType.StateSlot53.loadText() to manufacturer
            )
        }
        // The device key comes from getSeventh with no seeds, unlike the brand and manufacturer
        // keys.
        if (device.isNullOrEmpty()) {
            payload[ClassNames.getSeventh()] = mapOf(SignalType.SingletonHolder15.loadText() to -1)
        } else {
            payload[ClassNames.getSeventh()] = mapOf(
                SignalType.SingletonHolder15.loadText() to 0,
                SignalType.StateSlot53.loadText() to device
            )
        }
        // tag cannot be null, so an empty tag is the only case that leaves the key out.
        if (tag.isNotEmpty()) {
            val tagSeed = DispatchSeed.next()
            val tagSeed1 = DispatchSeed.next()
            payload[ClassNames.dispatch(-1909126847, DispatchSeed.next(), DispatchSeed.next(), arrayOf<Any?>(), 1909126851, tagSeed1, tagSeed) as String] = tag
        }
        if (extras.isNotEmpty()) {
            payload[(ClassNames.getNinth(arrayOf()) as String)] = extras
        }
        // Each pair is joined with a slash, so ("a", "b") becomes "a/b", and list order is kept.
        if (pairs.isNotEmpty()) {
            payload[ClassNames.getTenth()] = pairs.map { "${it.first}/${it.second}" }
        }
        // Each signal is stored under its own name as its toJson form.
        collectors(source).forEach { payload[it.name] = it.toJson() }

        return payload
    }
}
