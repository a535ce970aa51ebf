package graph.traversal;

import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.utils.DFS;

public class ChildrenTraversal implements DFS.Neighbors
{
	/**
	 * Stateless shared instance; every value passed in must be a ValueParameterDescriptor.
	 */
	public static final ChildrenTraversal INSTANCE=new ChildrenTraversal();

	@Override
	public Iterable getNeighbors(Object val)
	{
		return TraversalSteps.childrenOf((ValueParameterDescriptor) val);
	}
}
