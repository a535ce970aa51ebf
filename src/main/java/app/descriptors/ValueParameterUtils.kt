/*
 * Provides two helpers for working with reflection descriptors. One searches up a class's
 * superclass chain for a lazily loaded Java static scope. The other rebuilds a callable's value
 * parameters with new types for a new owner, keeping each old parameter's other attributes.
 */
@file:JvmName("ValueParameterUtils")

package app.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ValueParameterDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaStaticClassScope
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.types.KotlinType

// Walks outwards through the containing classes until one yields a LazyJavaStaticClassScope from staticScope.
fun ClassDescriptor.findContainingSource(): LazyJavaStaticClassScope? {
    // Returns null once the chain reaches a class whose only superclass is Any; the search starts
    // at the parent, so this class's own static scope is never checked.
    val parentClass = DescriptorUtilsKt.getSuperClassNotAny(this) ?: return null
    val source = parentClass.staticScope
    return if (source is LazyJavaStaticClassScope) source else parentClass.findContainingSource()
}

fun copyValueParameters(
    newValueParameterTypes: Collection<KotlinType>,
    oldValueParameters: Collection<ValueParameterDescriptor>,
    newOwner: CallableDescriptor
): List<ValueParameterDescriptor> {
    newValueParameterTypes.size
    oldValueParameters.size
    // Pairs types and parameters by position, so extra entries on either side are dropped: three
    // types and two old parameters give two descriptors. Each copy keeps the old index,
    // annotations, name, default-value, crossinline and noinline flags and source, but takes the
    // new type and owner.
    return newValueParameterTypes
        .zip(oldValueParameters)
        .map { (newType, oldParam) ->
            ValueParameterDescriptorImpl(
                newOwner,
                null,
                oldParam.index,
                oldParam.annotations,
                oldParam.name,
                newType,
                oldParam.declaresDefaultValue(),
                oldParam.isCrossinline,
                oldParam.isNoinline,
                oldParam.varargElementType?.let {
                    // A vararg parameter gets its element type recomputed from the new array type
                    // through the owner module's builtins; other parameters get null.
                    DescriptorUtilsKt.getModule(newOwner).builtIns.getArrayElementType(newType)
                },
                oldParam.source
            )
        }
}
