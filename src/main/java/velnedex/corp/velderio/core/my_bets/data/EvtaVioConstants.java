/*
 * Declares a final class with no members.
 */
package velnedex.corp.velderio.core.my_bets.data;

public final class EvtaVioConstants
{
}
