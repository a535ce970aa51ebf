package annotations

import builtins.KotlinBuiltIns
import constants.ConstantValue
import descriptors.SourceElement
import name.FqName
import name.Name
import types.KotlinType

class BuiltInAnnotationDescriptor(
    private val builtIns: KotlinBuiltIns,
    override val fqName: FqName,
    override val allValueArguments: Map<Name, ConstantValue<*>>,
    private val isOptional: Boolean = false
) : AnnotationDescriptor {

    /**
     * PUBLICATION lets concurrent callers each run the initializer, but all of them see the first
     * value stored.
     */
    override val type: KotlinType by lazy(LazyThreadSafetyMode.PUBLICATION) {
        builtIns.o(fqName).o()
    }

    /**
     * Built-in annotations never carry a source element.
     */
    override val source: SourceElement
        get() = SourceElement.NO_SOURCE
}
