package typemapping

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Context consulted while mapping Kotlin types to JVM types: predefined names for classes,
 * a hook to rewrite a type before mapping, a record of mapped descriptors, and how to join an
 * intersection type.
 */
interface BonusOfferDialogView {
    fun getPredefinedFullName(classDescriptor: ClassDescriptor): String?

    fun getPredefinedInternalName(classDescriptor: ClassDescriptor): String?

    fun preprocessType(kotlinType: KotlinType): KotlinType?

    fun recordTypeDescriptor(kotlinType: KotlinType, descriptor: ClassDescriptor)

    fun createIntersectionType(types: Collection<KotlinType>): KotlinType

    fun getPredefinedAnnotation(annotationDescriptor: ClassDescriptor): AnnotationDescriptor?
}
