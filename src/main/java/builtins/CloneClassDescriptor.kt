/*
 * Supplies a member scope that declares one synthesized function named clone for the given class.
 * computeDeclaredFunctions builds that function's descriptor and returns it to the
 * GivenFunctionsMemberScope base class, which is constructed with the same storage manager and
 * class. recordLookup sends lookup recording to MemberScope's default implementation.
 */
package builtins

import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationsImpl
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

class CloneClassDescriptor(
    storageManager: StorageManager,
    containingClass: ClassDescriptor
) : GivenFunctionsMemberScope(
    storageManager,
    containingClass
) {
    override fun computeDeclaredFunctions(): List<FunctionDescriptor> {
        // The descriptor gets empty annotations, DECLARATION kind and NO_SOURCE, so it points to
        // no source element. Its owner is the class this scope was built for.
        val cloneFunction: SimpleFunctionDescriptorImpl = SimpleFunctionDescriptorImpl.create(
            containingClass, AnnotationsImpl(emptyList()), CLONE_NAME, CallableMemberDescriptor.Kind.DECLARATION, SourceElement.NO_SOURCE
        )

        // Dispatch receiver is the containing class, with no parameters; returns the Any
        // type's default type, open and public.
        cloneFunction.initialize(
            null, containingClass.thisAsReceiverParameter,
            emptyList(),  // no parameters
            emptyList(),  // no parameters
            emptyList(),  // no parameters
            DescriptorUtilsKt.getBuiltIns(containingClass).anyType,
            Modality.OPEN, DescriptorVisibilities.PUBLIC
        )

        // A one-element list, so the scope reports exactly one declared function: the clone
        // descriptor built above.
        return listOf<FunctionDescriptor>(cloneFunction)
    }

    // The library's own implementation is a bridge method that Kotlin does not see.
    override fun recordLookup(name: Name, location: LookupLocation) {
        // Passes this scope as the receiver, so lookups are recorded by MemberScope's default
        // behaviour for this scope.
        MemberScope.DefaultImpls.recordLookup(this, name, location)
    }

    companion object {
        /**
         * The single name every instance gives its synthesized function, created once in the
         * companion object.
         */
        val CLONE_NAME: Name = Name.identifier("clone")
    }
}
