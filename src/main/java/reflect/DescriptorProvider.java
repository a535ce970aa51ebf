package reflect;

import java.util.Collection;

import config.Configuration2;
import data.MessageData;
import descriptor.Descriptor;
import descriptor.Interceptor2;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorProvider {

    @NotNull
    Collection<Descriptor> getContributedDescriptors(@NotNull AppSession session, @NotNull Function1<? super MessageData, Boolean> filter);

    @Nullable
    Interceptor2 findFunction(@NotNull MessageData data, @NotNull Configuration2 configuration);

    /**
     * Entry point for calls that leave parameters to their defaults.
     */
    public static final class DefaultCalls {
        /**
         * Bit 1 of defaultsMask replaces session with AppSession.DEFAULT, and bit 2 replaces
         * filter with accept-all. Mask 3 replaces both, and mask 0 keeps the given arguments. A
         * non-null superCall always throws.
         */
        public static Collection getContributedDescriptorsDefault(DescriptorProvider provider, AppSession session, Function1 filter, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContributedDescriptors");
            } else {
                if ((defaultsMask & 1) != 0) {
                    session = AppSession.DEFAULT;
                }

                if ((defaultsMask & 2) != 0) {
                    filter = NameFilters.Companion.getAcceptAll();
                }

                return provider.getContributedDescriptors(session, filter);
            }
        }
    }
}
