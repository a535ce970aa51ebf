/*
 * Declares a source of Kotlin reflection descriptors. DefaultCalls adds a static helper that fills
 * omitted arguments of getContributedDescriptors from a bit mask before delegating to the given
 * provider. A caller that wants defaults passes the bits for the arguments it omits, and null as
 * superCall.
 */
package reflect;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorProvider {

    @NotNull
    Collection<DeclarationDescriptor> getContributedDescriptors(@NotNull DescriptorKindFilter kindFilter, @NotNull Function1<? super Name, Boolean> filter);

    /**
     * The result may be null.
     */
    @Nullable
    ClassifierDescriptor findFunction(@NotNull Name name, @NotNull LookupLocation location);

    /**
     * Static helpers that take the provider as an explicit first argument instead of being called
     * on it.
     */
    public static final class DefaultCalls {
        /**
         * Bit 1 of defaultsMask replaces kindFilter with DescriptorKindFilter.ALL, and bit 2 replaces
         * filter with accept-all. Mask 3 replaces both, and mask 0 keeps the given arguments. A
         * non-null superCall always throws.
         */
        public static Collection getContributedDescriptorsDefault(DescriptorProvider provider, DescriptorKindFilter kindFilter, Function1 filter, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContributedDescriptors");
            } else {
                if ((defaultsMask & 1) != 0) {
                    kindFilter = DescriptorKindFilter.ALL;
                }

                if ((defaultsMask & 2) != 0) {
                    filter = MemberScope.Companion.getALL_NAME_FILTER();
                }

                // Example: mask 2 keeps the caller's kindFilter and replaces only the name filter.
                return provider.getContributedDescriptors(kindFilter, filter);
            }
        }
    }
}
