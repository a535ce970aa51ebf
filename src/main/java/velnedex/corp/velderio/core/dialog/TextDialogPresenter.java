/*
 * Base for dialog presenters with a title and description. Binding a view sets both through
 * bindContent, which subclasses may replace, and every action defaults to onViewReady.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;

public abstract class TextDialogPresenter<V extends AuthDialogView> extends BasePresenter<V> {
    protected final String mTitle;
    protected final String mDescription;

    public TextDialogPresenter(ClientContext clientContext, String title, String description) {
        super(clientContext);
        mTitle = title;
        mDescription = description;
    }

    public void bindContent(V view) {
        view.setDialogTitle(mTitle);
        view.setMessage(mDescription);
    }

    /**
     * The three action handlers only mark the view ready; subclasses override them to add their
     * own steps.
     */
    public void onAcceptAction(V view) {
        onViewReady(view);
    }

    public void onSecondaryAction(V view) {
        onViewReady(view);
    }

    public void onTertiaryAction(V view) {
        onViewReady(view);
    }

    @Override
    public void onViewBound(V view) {
        super.onViewBound(view);
        bindContent(view);
    }
}
