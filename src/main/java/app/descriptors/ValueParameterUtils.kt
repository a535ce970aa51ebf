@file:JvmName("ValueParameterUtils")

package app.descriptors

import Hh.G_2
import Qg.a_2
import Qg.e_2
import Qg.k0_2
import Tg.L_2
import dh.l_2
import graph.traversal.c_2

// Walks outwards through the containing classes until one yields an l_2 from l0().
fun e_2.findContainingSource(): l_2? {
    // Returns null once there is no further containing class.
    val parentClass = c_2.u(this) ?: return null
    val source = parentClass.l0()
    return if (source is l_2) source else parentClass.findContainingSource()
}

fun copyValueParameters(
    newValueParameterTypes: Collection<G_2>,
    oldValueParameters: Collection<k0_2>,
    newOwner: a_2
): List<k0_2> {
    newValueParameterTypes.size
    oldValueParameters.size
    // Types and parameters are paired by position. If the counts differ, the extra entries on the
    // longer side are dropped.
    return newValueParameterTypes
        .zip(oldValueParameters)
        .map { (newType, oldParam) ->
            L_2(
                newOwner,
                null,
                oldParam.index,
                oldParam.annotations,
                oldParam.name,
                newType,
                oldParam.y0(),
                oldParam.p0(),
                oldParam.o0(),
                oldParam.t0()?.let {
                    // A value is rebuilt from the new type only when the old parameter had one.
                    // Otherwise it stays null.
                    c_2.p(newOwner).m().k(newType)
                },
                oldParam.h()
            )
        }
}
