package app.metadata.descriptors

import annotations.AnnotationDescriptor
import annotations.Annotations
import storage.StorageManager
import storage.getValue

open class LazyAnnotations(storageManager: StorageManager, compute: () -> List<AnnotationDescriptor>) : Annotations {
    /**
     * compute doesn't run until isEmpty or iterator first reads the value through the storage
     * manager.
     */
    private val annotations by storageManager.createLazyValue(compute)

    override fun isEmpty(): Boolean {
        return annotations.isEmpty()
    }

    override fun iterator(): Iterator<AnnotationDescriptor> {
        return annotations.iterator()
    }
}
