/*
 * Defines a queryable collection of annotation descriptors. Lookup scans the iteration order for
 * the first descriptor whose fully qualified name matches. hasAnnotation reuses that lookup, so
 * overriding findAnnotation changes both.
 */
package annotations

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.name.FqName

interface Annotations : Iterable<AnnotationDescriptor> {

    fun findAnnotation(fqName: FqName): AnnotationDescriptor? = firstOrNull { it.fqName == fqName }

    fun hasAnnotation(fqName: FqName): Boolean = findAnnotation(fqName) != null

    val isEmpty: Boolean

    companion object {
        val EMPTY: Annotations = object : Annotations {
            override fun findAnnotation(fqName: FqName): Nothing? = null
            override val isEmpty: Boolean get() = true
            override fun iterator(): Iterator<AnnotationDescriptor> = emptyList<AnnotationDescriptor>().iterator()
            override fun toString(): String = "EMPTY"
        }

        /**
         * An empty list returns the shared EMPTY singleton instead of wrapping the list.
         */
        fun create(annotations: List<AnnotationDescriptor>): Annotations =
            if (annotations.isEmpty()) EMPTY else ListAnnotations(annotations)
    }
}
