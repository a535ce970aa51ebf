package app.metadata

import kh.b_2
import kh.c_2
import kh.d_2
import kh.l_2
import kh.n_2
import kh.q_2
import kh.s_2
import kh.u_2
import rh.g_2
import rh.i_2

/**
 * All values are fixed at construction. The four nullable fields may be absent, so code reading
 * them must handle null; the others are always set.
 */
open class ExtensionRegistryHolder(

    public val extensionRegistry: g_2,
    public val packageFqName: i_2.f_2<l_2, Int>,
    public val constructorAnnotation: i_2.f_2<d_2, List<b_2>>,
    public val classAnnotation: i_2.f_2<c_2, List<b_2>>,
    public val functionAnnotation: i_2.f_2<kh.i_2, List<b_2>>,
    public val nullableFunctionAnnotation: i_2.f_2<kh.i_2, List<b_2>>?,
    public val propertyAnnotation: i_2.f_2<n_2, List<b_2>>,
    public val propertyGetterAnnotation: i_2.f_2<n_2, List<b_2>>,
    public val propertySetterAnnotation: i_2.f_2<n_2, List<b_2>>,
    public val delegateAnnotation: i_2.f_2<n_2, List<b_2>>?,
    public val delegateFieldAnnotation: i_2.f_2<n_2, List<b_2>>?,
    public val delegateMethodAnnotation: i_2.f_2<n_2, List<b_2>>?,
    public val enumEntryAnnotation: i_2.f_2<kh.g_2, List<b_2>>,
    public val compileTimeValue: i_2.f_2<n_2, b_2.b_3.c_2>,
    public val parameterAnnotation: i_2.f_2<u_2, List<b_2>>,
    public val typeAnnotation: i_2.f_2<q_2, List<b_2>>,
    public val typeParameterAnnotation: i_2.f_2<s_2, List<b_2>>
) {
}
