/*
 * Describes an annotation on a built-in class from a given name and a fixed argument map, and
 * reports no source location. Its type is resolved through KotlinBuiltIns only when first
 * requested.
 */
package annotations

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class BuiltInAnnotationDescriptor(
    private val builtIns: KotlinBuiltIns,
    private val annotationFqName: FqName,
    private val valueArguments: Map<Name, ConstantValue<*>>,
    private val isOptional: Boolean = false
) : AnnotationDescriptor {

    override fun getFqName(): FqName = annotationFqName

    override fun getAllValueArguments(): Map<Name, ConstantValue<*>> = valueArguments

    /**
     * The type is resolved on first access. PUBLICATION mode lets concurrent callers run the
     * lookup more than once, but every caller sees the first value stored.
     */
    private val annotationType: KotlinType by lazy(LazyThreadSafetyMode.PUBLICATION) {
        builtIns.getBuiltInClassByFqName(annotationFqName).defaultType
    }

    override fun getType(): KotlinType = annotationType

    override fun getSource(): SourceElement = SourceElement.NO_SOURCE
}
