package typemapping

import Hh.r0_2
import Lh.i_2
import Lh.m_2
import Pg.c_2
import hh.s_2
import yh.d_2
import yh.e_2

/**
 * The type is returned unchanged when boxing isn't needed.
 */
fun <T : Any> ColumnResolver<T>.boxTypeIfNeeded(
    possiblyPrimitiveType: T,
    needBoxedType: Boolean
): T =
    if (needBoxedType) boxType(possiblyPrimitiveType) else possiblyPrimitiveType

fun <T : Any> r0_2.mapType(
    type: i_2,
    typeFactory: ColumnResolver<T>,
    mode: TypeMappingMode,
): T? {
    // Every path that can't build a type returns null; there is no other failure result.
    val typeConstructor: m_2 = L(type)
    if (!A0(typeConstructor)) {
        return null
    }

    R(typeConstructor)?.let {
        return typeFactory.boxTypeIfNeeded(
            typeFactory.createPrimitiveType(it),
            t(type) || s_2.c(this, type)
        )
    }

    w(typeConstructor)?.let {
        return typeFactory.createFromString("[" + e_2.c(it).g())
    }

    if (o0(typeConstructor)) {
        h(typeConstructor)?.let { fqName ->
            c_2.a.n(fqName)?.let { classId ->
                if (!mode.isNullable && c_2.a.i().any { it.d() == classId }) {
                    return null
                }
                return typeFactory.createObjectType(d_2.b(classId).f())
            }
        }
    }

    return null
}
