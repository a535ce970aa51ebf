package graph.traversal;

import graph.node.MemberNode;
import graph.search.Iterables2;

/**
 * Values must be MemberNode; flag goes to TraversalSteps.membersOf unchanged.
 */
public class ConditionalTraversal implements Iterables2.Neighbors
{
	public final boolean flag;

	public ConditionalTraversal(boolean flag)
	{
		this.flag=flag;
	}

	@Override
	public Iterable iterableOf(Object val)
	{
		return TraversalSteps.membersOf(flag,(MemberNode) val);
	}
}
