package app.descriptors

import Qg.V
import Qg.a0_2
import Qg.b_2
import Qg.e_2
import Rg.g_2
import app.descriptors.f_2

/**
 * The name comes from the overridden property. The visibility and other attributes come from the
 * getter, and the setter is only checked for presence.
 */
class AccessorPropertyDescriptor(
    ownerDescriptor: e_2,
    val getterMethod: a0_2,
    val setter: a0_2?,
    val overriddenProperty: V,
) : f_2(
    ownerDescriptor,
    g_2.S.b(),
    getterMethod.q(),
    getterMethod.getVisibility(),
    setter != null,
    overriddenProperty.name,
    getterMethod.h(),
    null,
    b_2.a_2.DECLARATION,
    false,
    null
)
