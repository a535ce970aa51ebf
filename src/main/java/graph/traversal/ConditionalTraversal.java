/*
 * DFS.Neighbors adapter that finds a node's neighbours through TraversalSteps.membersOf; the flag
 * is fixed at construction, so one instance serves a whole traversal.
 */
package graph.traversal;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.utils.DFS;

/**
 * Values must be CallableMemberDescriptor; flag goes to TraversalSteps.membersOf unchanged.
 */
public class ConditionalTraversal implements DFS.Neighbors
{
	public final boolean flag;

	public ConditionalTraversal(boolean flag)
	{
		this.flag=flag;
	}

	@Override
	public Iterable getNeighbors(Object val)
	{
		return TraversalSteps.membersOf(flag,(CallableMemberDescriptor) val);
	}
}
