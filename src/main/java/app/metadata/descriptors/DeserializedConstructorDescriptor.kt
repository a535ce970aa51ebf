package app.metadata.descriptors

import annotations.Annotations
import descriptors.CallableDescriptor
import descriptors.CallableMemberDescriptor
import descriptors.ClassConstructorDescriptor
import descriptors.ClassDescriptor
import descriptors.DeclarationDescriptor
import descriptors.SourceElement
import impl.DeserializedCallableMemberDescriptor
import name.Name
import proto.ProtoBufConstructor
import serialization.NameResolver
import serialization.TypeTable
import serialization.VersionRequirementTable

/**
 * A constructor read from protobuf metadata; the resolver and tables are kept so the proto's names
 * and types can be read later.
 */
class DeserializedConstructorDescriptor(
    containingDeclaration: ClassDescriptor,
    original: ClassConstructorDescriptor?,
    annotations: Annotations,
    isPrimary: Boolean,
    kind: CallableMemberDescriptor.Kind,
    @JvmField val proto: ProtoBufConstructor,
    @JvmField val nameResolver: NameResolver,
    @JvmField val typeTable: TypeTable,
    @JvmField val versionRequirementTable: VersionRequirementTable,
    @JvmField val messageData: MessageData?,
    source: SourceElement? = null
) : DeserializedCallableMemberDescriptor(containingDeclaration, original, annotations, isPrimary, kind, source ?: SourceElement.NO_SOURCE),
    ConstructorDescriptor {

    /**
     * Kotlin constructors can't be tailrec, inline or suspend, so these are fixed to false.
     */
    override fun isTailrec(): Boolean {
        return false
    }

    override fun getTypeTable(): TypeTable {
        return typeTable
    }

    override fun getNameResolver(): NameResolver {
        return nameResolver
    }

    override fun getMessageData(): MessageData? {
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

    override fun createSubstitutedCopy(
        newOwner: DeclarationDescriptor,
        original: CallableDescriptor?,
        kind: CallableMemberDescriptor.Kind,
        newName: Name?,
        annotations: Annotations,
        source: SourceElement
    ): DeserializedConstructorDescriptor {
        // The copy shares this descriptor's proto and tables; newName isn't passed on. Casts throw
        // if newOwner isn't a ClassDescriptor.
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
        // The constructor call doesn't take inherited state, so without this line the copy would
        // lose it.
        descriptor.setInheritedState(getInheritedState())
        return descriptor
    }

    override fun getProto(): ProtoBufConstructor {
        return proto
    }

    fun getVersionRequirementTable(): VersionRequirementTable {
        return versionRequirementTable
    }
}
