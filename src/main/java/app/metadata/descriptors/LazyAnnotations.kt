/*
 * Annotations whose list is built by compute only when it is first read, through a lazy value from
 * the storage manager. isEmpty and iterator read that value, and findAnnotation and hasAnnotation
 * pass this object to the interface's default implementations.
 */
package app.metadata.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.name.FqName

open class LazyAnnotations(storageManager: StorageManager, compute: () -> List<AnnotationDescriptor>) : Annotations {
    private val annotations = storageManager.createLazyValue(compute)

    /**
     * Calling isEmpty forces the computation.
     */
    override fun isEmpty(): Boolean {
        return annotations().isEmpty()
    }

    override fun iterator(): MutableIterator<AnnotationDescriptor> {
        return annotations().iterator() as MutableIterator<AnnotationDescriptor>
    }

    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        return Annotations.DefaultImpls.findAnnotation(this, fqName)
    }

    override fun hasAnnotation(fqName: FqName): Boolean {
        return Annotations.DefaultImpls.hasAnnotation(this, fqName)
    }
}
