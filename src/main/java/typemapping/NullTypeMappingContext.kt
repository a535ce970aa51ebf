package typemapping

import Hh.G_2
import Qg.e_2

/**
 * Every lookup answers null and nothing is recorded; only an intersection type throws
 * AssertionError instead of returning.
 */
object NullTypeMappingContext : BonusOfferDialogView {
    override fun getPredefinedFullName(classDescriptor: e_2): String? = null

    override fun getPredefinedInternalName(classDescriptor: e_2): String? = null

    override fun preprocessType(kotlinType: G_2): G_2? = null

    override fun recordTypeDescriptor(kotlinType: G_2, descriptor: e_2) = Unit

    override fun createIntersectionType(types: Collection<G_2>): G_2 = throw AssertionError(
        "There should be no intersection type in existing descriptors, but found: " +
                types.joinToString()
    )

    override fun getPredefinedAnnotation(annotationDescriptor: e_2): DorreFenConfirmationViewModel? =
        null
}
