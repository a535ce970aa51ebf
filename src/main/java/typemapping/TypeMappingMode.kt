/*
 * Holds an immutable set of type-mapping flags plus the modes to switch to for type arguments,
 * chosen per variance by getBoundForVariance. The companion predefines the usual modes, and
 * copyAsGeneric derives a variant of an existing one.
 */
package typemapping

import kotlin.reflect.jvm.internal.impl.types.Variance

/**
 * Options that control how [mapType] maps a type.
 */
class TypeMappingMode(
    private val raw: Boolean = true,

    private val generic: Boolean = true,

    private val definitelyNotNull: Boolean = false,

    private val annotation: Boolean = false,

    private val fromSupertypeBound: Boolean = false,

    private val lowerBound: TypeMappingMode? = null,

    private val nullable: Boolean = true,

    /**
     * The mode to use for arguments with IN variance
     */
    private val inVarianceType: TypeMappingMode? = lowerBound,

    /**
     * The mode to use for arguments with INVARIANT variance
     */
    private val invariantType: TypeMappingMode? = lowerBound,

    private val skipDeprecated: Boolean = false,
) {
    val isNullable: Boolean
        get() = nullable

    val isGeneric: Boolean
        get() = generic

    val isRaw: Boolean
        get() = raw

    val isDefinitelyNotNull: Boolean
        get() = definitelyNotNull

    val isSkipDeprecated: Boolean
        get() = skipDeprecated

    /**
     * Returns [inVarianceType] for IN variance, [invariantType] for INVARIANT and [lowerBound] otherwise,
     * falling back to this mode when that one is missing or when [viaEnhancement] is set on a
     * definitely-not-null mode.
     */
    fun getBoundForVariance(
        effectiveVariance: Variance,
        viaEnhancement: Boolean,
    ): TypeMappingMode =
        if (viaEnhancement && definitelyNotNull) {
            // A definitely-not-null mode reached through enhancement keeps itself, e.g.
            // FOR_ANNOTATION returns FOR_ANNOTATION for any variance.
            this
        } else when (effectiveVariance) {
            // For example, FLEXIBLE_LOWER_BOUND gives DEFAULT_FLEXIBLE_BOUND for every variance,
            // while DEFAULT has no bounds and falls back to itself.
            Variance.IN_VARIANCE -> inVarianceType
            Variance.INVARIANT -> invariantType
            else -> lowerBound
        } ?: this

    /**
     * Keeps every setting except generic, which is forced to true, and skipDeprecated, which is
     * forced to false; e.g. DEFAULT_FLEXIBLE_BOUND.copyAsGeneric() ends up with the same flags as
     * DEFAULT.
     */
    fun copyAsGeneric(): TypeMappingMode =
        TypeMappingMode(
            raw, true, definitelyNotNull, annotation, fromSupertypeBound,
            lowerBound, nullable, inVarianceType, invariantType, false
        )

    companion object {
        val DEFAULT: TypeMappingMode = TypeMappingMode()

        // Differs from DEFAULT only in skipDeprecated.
        val DEFAULT_FLEXIBLE_BOUND = TypeMappingMode(skipDeprecated = true)
        // Has the same settings as DEFAULT but is a separate instance.
        val RAW_TYPE = TypeMappingMode()
        val DEFAULT_LOWER_BOUND = TypeMappingMode(
            raw = false,
            generic = false,
            lowerBound = DEFAULT
        )
        // Sets the IN and INVARIANT modes explicitly, though both would default to lowerBound
        // anyway, so all three resolve to DEFAULT_FLEXIBLE_BOUND.
        val FLEXIBLE_LOWER_BOUND = TypeMappingMode(
            raw = false,
            generic = false,
            lowerBound = DEFAULT_FLEXIBLE_BOUND,
            inVarianceType = DEFAULT_FLEXIBLE_BOUND,
            invariantType = DEFAULT_FLEXIBLE_BOUND,
            skipDeprecated = true,
        )

        val RAW_LOWER_BOUND = TypeMappingMode(
            raw = false,
            generic = true,
            lowerBound = DEFAULT
        )
        val IN_SIGNATURE = TypeMappingMode(
            raw = true,
            generic = true,
            lowerBound = DEFAULT,
            annotation = true
        )
        // Like IN_SIGNATURE, but with nullable off, which makes mapType return null for Kotlin
        // types whose Java class has a mutability mapping.
        val ABBREVIATED = TypeMappingMode(
            raw = true,
            generic = true,
            lowerBound = DEFAULT,
            annotation = true,
            nullable = false
        )
        val FOR_ANNOTATION = TypeMappingMode(
            raw = false,
            generic = false,
            lowerBound = DEFAULT,
            definitelyNotNull = true
        )
    }
}
