/*
 * Holds an ExtensionRegistryLite together with the protobuf extensions of Kotlin's metadata
 * ProtoBuf messages, one for each kind of declaration: package, class, constructor, function,
 * property, enum entry, value parameter, type and type parameter. Most extensions map their
 * message to a list of ProtoBuf.Annotation. packageFqName maps to an Int, and compileTimeValue
 * maps a property to an annotation argument value. The class only stores these values and has no
 * logic of its own.
 */
package app.metadata

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite.GeneratedExtension

/**
 * Every property is a public val fixed at construction. The four nullable extensions must be
 * null-checked before use. The getter, setter and property annotation extensions share one type,
 * so only their names tell them apart.
 */
open class ExtensionRegistryHolder(

    public val extensionRegistry: ExtensionRegistryLite,
    public val packageFqName: GeneratedExtension<ProtoBuf.Package, Int>,
    public val constructorAnnotation: GeneratedExtension<ProtoBuf.Constructor, List<ProtoBuf.Annotation>>,
    public val classAnnotation: GeneratedExtension<ProtoBuf.Class, List<ProtoBuf.Annotation>>,
    public val functionAnnotation: GeneratedExtension<ProtoBuf.Function, List<ProtoBuf.Annotation>>,
    public val nullableFunctionAnnotation: GeneratedExtension<ProtoBuf.Function, List<ProtoBuf.Annotation>>?,
    public val propertyAnnotation: GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>>,
    public val propertyGetterAnnotation: GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>>,
    public val propertySetterAnnotation: GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>>,
    public val delegateAnnotation: GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>>?,
    public val delegateFieldAnnotation: GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>>?,
    public val delegateMethodAnnotation: GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>>?,
    public val enumEntryAnnotation: GeneratedExtension<ProtoBuf.EnumEntry, List<ProtoBuf.Annotation>>,
    public val compileTimeValue: GeneratedExtension<ProtoBuf.Property, ProtoBuf.Annotation.Argument.Value>,
    public val parameterAnnotation: GeneratedExtension<ProtoBuf.ValueParameter, List<ProtoBuf.Annotation>>,
    public val typeAnnotation: GeneratedExtension<ProtoBuf.Type, List<ProtoBuf.Annotation>>,
    public val typeParameterAnnotation: GeneratedExtension<ProtoBuf.TypeParameter, List<ProtoBuf.Annotation>>
) {
}
