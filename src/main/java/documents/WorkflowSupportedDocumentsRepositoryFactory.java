/*
 * Supplies WorkflowSupportedDocumentsRepository instances through the Factory interface. A single
 * shared factory lives in a nested holder class.
 */
package documents;

import com.onfido.android.sdk.workflow.internal.workflow.tasks.documentupload.WorkflowSupportedDocumentsRepository;

import di.Factory;

public final class WorkflowSupportedDocumentsRepositoryFactory implements Factory<WorkflowSupportedDocumentsRepository> {

    /**
     * INSTANCE is created when the JVM initializes InstanceHolder, which happens once, on first
     * use through getInstance or instance.
     */
    public static final class InstanceHolder {
        public static final WorkflowSupportedDocumentsRepositoryFactory INSTANCE = new WorkflowSupportedDocumentsRepositoryFactory();

        public static WorkflowSupportedDocumentsRepositoryFactory instance() {
            return INSTANCE;
        }
    }

    public static WorkflowSupportedDocumentsRepositoryFactory getInstance() {
        return InstanceHolder.instance();
    }

    public static WorkflowSupportedDocumentsRepository newRepository() {
        return new WorkflowSupportedDocumentsRepository();
    }

    @Override
    public WorkflowSupportedDocumentsRepository get() {
        return newRepository();
    }
}
