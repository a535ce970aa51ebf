package builtins

import storage.StorageManager
import descriptors.CallableMemberDescriptor
import descriptors.ClassDescriptor
import descriptors.FunctionDescriptor
import descriptors.Modality
import descriptors.SourceElement
import descriptors.Visibilities
import annotations.Annotations
import impl.SimpleFunctionDescriptorImpl
import resolve.DescriptorUtils
import name.Name
import reflect.ClassDescriptorBase

class CloneClassDescriptor(
    storageManager: StorageManager,
    containingClass: ClassDescriptor
) : ClassDescriptorBase(
    storageManager,
    containingClass
) {
    override fun getFunctions(): List<FunctionDescriptor> {
        // A new descriptor is created on each call, so repeated calls return distinct instances.
        val cloneFunction: SimpleFunctionDescriptorImpl = SimpleFunctionDescriptorImpl.create(
            containingClass, Annotations.EMPTY, CLONE_NAME, CallableMemberDescriptor.Kind.DECLARATION, SourceElement.NO_SOURCE
        )

        // Receiver is the containing class's default type, with no parameters; returns the Any
        // type's default type, open and public.
        cloneFunction.initialize(
            null, containingClass.getDefaultType(),
            emptyList(),  // no parameters
            emptyList(),  // no parameters
            emptyList(),  // no parameters
            DescriptorUtils.getAnyType(containingClass).getDefaultType(),
            Modality.OPEN, Visibilities.PUBLIC
        )

        return listOf<FunctionDescriptor>(cloneFunction)
    }

    companion object {
        /**
         * Shared name of the synthesized function, usable to recognise clone.
         */
        val CLONE_NAME: Name = Name.identifier("clone")
    }
}
