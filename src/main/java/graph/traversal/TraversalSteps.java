package graph.traversal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;

/**
 * The neighbour steps of the descriptor walks: what a node leads to in the override graph.
 */
final class TraversalSteps
{
	private TraversalSteps()
	{
	}

	/**
	 * The originals of the parameters this parameter overrides.
	 */
	static Iterable<ValueParameterDescriptor> childrenOf(ValueParameterDescriptor parameter)
	{
		Collection<ValueParameterDescriptor> overridden = parameter.getOverriddenDescriptors();
		List<ValueParameterDescriptor> originals = new ArrayList<>(overridden.size());
		for (ValueParameterDescriptor descriptor : overridden)
		{
			originals.add(descriptor.getOriginal());
		}
		return originals;
	}

	/**
	 * The members this member overrides, starting from its original when useOriginal is set. A
	 * null member has none.
	 */
	static Iterable<? extends CallableMemberDescriptor> membersOf(boolean useOriginal, CallableMemberDescriptor member)
	{
		CallableMemberDescriptor current = useOriginal && member != null ? member.getOriginal() : member;
		if (current == null)
		{
			return Collections.emptyList();
		}
		Collection<? extends CallableMemberDescriptor> overridden = current.getOverriddenDescriptors();
		return overridden != null ? overridden : Collections.<CallableMemberDescriptor>emptyList();
	}
}
