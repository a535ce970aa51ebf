package com.zalmeza.android.fpjs_pro_internal

/**
 * Why a signal could not be collected. The kind travels with a failed signal result in place of
 * its value.
 */
class ErrorCategory private constructor() {

    enum class ErrorKind {
        Unknown,
        Failed,
        Network,
        Invalid,
        Missing,
        Unavailable,
        Available,
        NotAvailable,
        NullValue,
        NoData,
        PartialData,
        Api,
        Coded,
        Timeout,
        Alternate,
        Default,
        Fallback,
        Denied,
        Other,
        Internal,
        Pending,
        Unsupported,
        Generic,
        Specific,
    }
}
