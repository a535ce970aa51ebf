/*
 * Class constructor descriptor that keeps the protobuf constructor together with the name
 * resolver, type table, version requirement table and container source it was read with. The
 * getters return these fields, and tailrec, external, inline and suspend always report false.
 * createSubstitutedCopy builds a new instance that shares the same proto and tables and keeps
 * isPrimary. It takes the owner, original, kind, annotations and source from its arguments, and
 * the stable-parameter-names flag is copied across after construction.
 */
package app.metadata.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ClassConstructorDescriptorImpl
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.VersionRequirementTable
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedContainerSource

/**
 * When source is null it falls back to SourceElement.NO_SOURCE, so the superclass never receives
 * null.
 */
class DeserializedConstructorDescriptor(
    containingDeclaration: ClassDescriptor,
    original: ClassConstructorDescriptor?,
    annotations: Annotations,
    isPrimary: Boolean,
    kind: CallableMemberDescriptor.Kind,
    @JvmField val proto: ProtoBuf.Constructor,
    @JvmField val nameResolver: NameResolver,
    @JvmField val typeTable: TypeTable,
    @JvmField val versionRequirementTable: VersionRequirementTable,
    @JvmField val messageData: DeserializedContainerSource?,
    source: SourceElement? = null
) : ClassConstructorDescriptorImpl(containingDeclaration, original, annotations, isPrimary, kind, source ?: SourceElement.NO_SOURCE),
    ConstructorDescriptor {

    override fun isTailrec(): Boolean {
        return false
    }

    override fun getTypeTable(): TypeTable {
        return typeTable
    }

    override fun getNameResolver(): NameResolver {
        return nameResolver
    }

    override fun getMessageData(): DeserializedContainerSource? {
        return messageData
    }

    override fun isExternal(): Boolean {
        return false
    }

    override fun isInline(): Boolean {
        return false
    }

    override fun isSuspend(): Boolean {
        return false
    }

    /**
     * newName is ignored, so the copy keeps the constructor's name. newOwner must be a
     * ClassDescriptor, and original must be a ClassConstructorDescriptor or null; otherwise the
     * casts throw ClassCastException.
     */
    override fun createSubstitutedCopy(
        newOwner: DeclarationDescriptor,
        original: FunctionDescriptor?,
        kind: CallableMemberDescriptor.Kind,
        newName: Name?,
        annotations: Annotations,
        source: SourceElement
    ): DeserializedConstructorDescriptor {
        val descriptor = DeserializedConstructorDescriptor(
            newOwner as ClassDescriptor,
            original as ClassConstructorDescriptor?,
            annotations,
            isPrimary,
            kind,
            getProto(),
            getNameResolver(),
            getTypeTable(),
            getVersionRequirementTable(),
            getMessageData(),
            source
        )
        // The constructor call doesn't take the stable-parameter-names flag, so without this line
        // the copy would lose it.
        descriptor.setHasStableParameterNames(hasStableParameterNames())
        return descriptor
    }

    override fun getProto(): ProtoBuf.Constructor {
        return proto
    }

    fun getVersionRequirementTable(): VersionRequirementTable {
        return versionRequirementTable
    }
}
