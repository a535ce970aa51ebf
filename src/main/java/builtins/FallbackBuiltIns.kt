package builtins

import storage.FqName
import runtime.KotlinBuiltIns
import platform.PlatformKind

class FallbackBuiltIns : KotlinBuiltIns(FqName("FallbackBuiltIns")) {
    /**
     * Set in init so every instance, including the shared one, starts precomputed.
     */
    init {
        isPrecomputed = true
    }

    override fun getPlatform(): PlatformKind.Default {
        return PlatformKind.Default
    }

    companion object {
        val instance: KotlinBuiltIns = FallbackBuiltIns()
    }
}
