package app.metadata.descriptors

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedContainerSource

/**
 * A constructor that keeps the protobuf it was read from, with the resolver and type table that
 * its names and types are read through, and the container it came from, if known.
 */
interface ConstructorDescriptor {
    fun getProto(): ProtoBuf.Constructor

    fun getNameResolver(): NameResolver

    fun getTypeTable(): TypeTable

    fun getMessageData(): DeserializedContainerSource?
}
