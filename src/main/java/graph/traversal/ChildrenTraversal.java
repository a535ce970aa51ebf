package graph.traversal;

import graph.node.ChildNode;
import graph.search.Iterables2;

public class ChildrenTraversal implements Iterables2.Neighbors
{
	/**
	 * Stateless shared instance; every value passed in must be a ChildNode.
	 */
	public static final ChildrenTraversal INSTANCE=new ChildrenTraversal();

	@Override
	public Iterable iterableOf(Object val)
	{
		return TraversalSteps.childrenOf((ChildNode) val);
	}
}
