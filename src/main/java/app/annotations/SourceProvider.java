package app.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import Hh.O_2;

public interface SourceProvider {

    @Nullable
    O_2 getSource();

    /**
     * Stands for having no source: getSource() always returns null.
     */
    public final static class NoSourceProvider implements SourceProvider {

        @NotNull
        public final static SourceProvider.NoSourceProvider INSTANCE = new SourceProvider.NoSourceProvider();

        public NoSourceProvider() {}

        @Override
        @Nullable
        public O_2 getSource() {
            return null;
        }
    }

}
