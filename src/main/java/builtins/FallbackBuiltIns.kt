package builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class FallbackBuiltIns : KotlinBuiltIns(LockBasedStorageManager("FallbackBuiltIns")) {
    /**
     * The built-ins module is created in init, marked as fallback, so every instance, including
     * the shared one, starts with it.
     */
    init {
        createBuiltInsModule(true)
    }

    override fun getPlatformDependentDeclarationFilter(): PlatformDependentDeclarationFilter.All {
        return PlatformDependentDeclarationFilter.All.INSTANCE
    }

    companion object {
        val instance: KotlinBuiltIns = FallbackBuiltIns()
    }
}
