package com.zalmeza.android.fpjs_pro_internal

import java.security.cert.Certificate

/**
 * The certificates a request is built for; either the array or an entry may be missing.
 */
class CertificateChain(val certificates: Array<out Certificate?>?)
