/*
 * Maps a type to a JVM type built by the given factory. It handles primitives, primitive arrays
 * and kotlin-package classes that have a Java counterpart, and returns null for everything else.
 * Of the mode, it consults only isNullable.
 */
package typemapping

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JavaToKotlinClassMap
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.TypeEnhancementUtilsKt
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmTypeFactory
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmClassName
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType
import kotlin.reflect.jvm.internal.impl.types.TypeSystemCommonBackendContext
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker

fun <T : Any> JvmTypeFactory<T>.boxTypeIfNeeded(
    possiblyPrimitiveType: T,
    needBoxedType: Boolean
): T =
    if (needBoxedType) boxType(possiblyPrimitiveType) else possiblyPrimitiveType

fun <T : Any> TypeSystemCommonBackendContext.mapType(
    type: KotlinTypeMarker,
    typeFactory: JvmTypeFactory<T>,
    mode: TypeMappingMode,
): T? {
    val typeConstructor: TypeConstructorMarker = typeConstructor(type)
    if (!isClassTypeConstructor(typeConstructor)) {
        return null
    }

    // A primitive is boxed when the type is nullable or has enhanced nullability, e.g. Int? maps
    // to the boxed form while Int stays primitive.
    getPrimitiveType(typeConstructor)?.let {
        return typeFactory.boxTypeIfNeeded(
            typeFactory.createPrimitiveType(it),
            isNullableType(type) || TypeEnhancementUtilsKt.hasEnhancedNullability(this, type)
        )
    }

    getPrimitiveArrayType(typeConstructor)?.let {
        // Prefixes the element's primitive descriptor with an array bracket, e.g. IntArray becomes
        // "[I".
        return typeFactory.createFromString("[" + JvmPrimitiveType.get(it).desc)
    }

    if (isUnderKotlinPackage(typeConstructor)) {
        getClassFqNameUnsafe(typeConstructor)?.let { fqName ->
            JavaToKotlinClassMap.INSTANCE.mapKotlinToJava(fqName)?.let { classId ->
                if (!mode.isNullable && JavaToKotlinClassMap.INSTANCE.getMutabilityMappings().any { it.getJavaClass() == classId }) {
                    return null
                }
                // For example, kotlin.String maps to the internal name java/lang/String.
                return typeFactory.createObjectType(JvmClassName.byClassId(classId).internalName)
            }
        }
    }

    return null
}
