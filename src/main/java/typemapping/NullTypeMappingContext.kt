/*
 * Implements BonusOfferDialogView so that nothing is predefined: every name, type and annotation
 * lookup returns null, and recording a descriptor is ignored.
 */
package typemapping

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

object NullTypeMappingContext : BonusOfferDialogView {
    override fun getPredefinedFullName(classDescriptor: ClassDescriptor): String? = null

    override fun getPredefinedInternalName(classDescriptor: ClassDescriptor): String? = null

    override fun preprocessType(kotlinType: KotlinType): KotlinType? = null

    override fun recordTypeDescriptor(kotlinType: KotlinType, descriptor: ClassDescriptor) = Unit

    /**
     * Reaching an intersection type is an error here, and the message lists the offending types.
     */
    override fun createIntersectionType(types: Collection<KotlinType>): KotlinType = throw AssertionError(
        "There should be no intersection type in existing descriptors, but found: " +
                types.joinToString()
    )

    override fun getPredefinedAnnotation(annotationDescriptor: ClassDescriptor): AnnotationDescriptor? =
        null
}
