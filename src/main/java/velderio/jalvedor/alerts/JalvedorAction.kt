/*
 * The one-shot actions JalvedorViewModel sends through its event channel.
 */
package velderio.jalvedor.alerts

sealed interface JalvedorAction
{
	data object OpenJalvedor : JalvedorAction
}
