package app.analytics2

import com.amplitude.core.Amplitude
import com.amplitude.core.Storage

interface Interceptor2 {
    /**
     * Builds the Storage for the Amplitude instance; prefix may be null.
     */
    fun create(amplitude: Amplitude, prefix: String?): Storage
}
