package velnedex.corp.velderio.core.bean;

import kotlin.collections.ArraysKt;

import java.util.List;

public final class ListFactory {

	/**
	 * Creates a list of the three given items.
	 * Example:
	 * List alphabet = ListFactory.listOf("A", "B", "C");
	 *
	 * @return a list containing the specified items
	 */
	public static List listOf(Object first, Object second, Object third) {
		// The three arguments go to toList as one Object array, in argument order.
		return ArraysKt.toList(new Object[]{first, second, third});
	}
}
