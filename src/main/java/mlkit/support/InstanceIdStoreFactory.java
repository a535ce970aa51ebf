/*
 * A Firebase component factory as a one-constant enum: each create call gets the Context from the
 * container and builds a new InstanceIdStore with it.
 */
package mlkit.support;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds the InstanceIdStore component from the container's Context.
 */
public enum InstanceIdStoreFactory implements ComponentFactory<InstanceIdStore> {
    INSTANCE;

    @Override
    public InstanceIdStore create(ComponentContainer container) {
        return new InstanceIdStore(container.get(Context.class));
    }
}
