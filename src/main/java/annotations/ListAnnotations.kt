/*
 * Wraps a list of annotation descriptors and passes emptiness, iteration order and string form
 * through to it, while Annotations supplies lookup.
 */
package annotations

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor

class ListAnnotations(
    private val annotations: List<AnnotationDescriptor>
) : Annotations {

    override val isEmpty: Boolean
        get() = annotations.isEmpty()

    override fun iterator(): Iterator<AnnotationDescriptor> = annotations.iterator()

    override fun toString(): String = annotations.toString()
}
