/*
 * Hosts the email login workflow screen, acting as its own view for EmailWorkflowPresenter. Both
 * buttons forward to presenter.onViewReady. The presenter sets stayLoggedIn through
 * setStayLoggedIn, and the last value set is handed back to it in onDetach when the fragment
 * leaves its host.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.IdRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.workflow.EmailWorkflowPresenter;
import velnedex.corp.velderio.core.login.workflow.EmailWorkflowView;
import velnedex.corp.velderio.core.navigation.PageType;

public class EmailWorkflowFragment extends BasePresenterFragment<EmailWorkflowPresenter, EmailWorkflowView>
        implements EmailWorkflowView
{
    /**
     * False until the presenter calls setStayLoggedIn.
     */
    public boolean stayLoggedIn;

    @NonNull
    @Override
    public EmailWorkflowPresenter createPresenter(ClientContext clientContext)
    {
        return new EmailWorkflowPresenter(clientContext);
    }

    @NonNull
    @Override
    public EmailWorkflowView getPresenterView()
    {
        return this;
    }

    @Override
    public PageType getType()
    {
        return PageType.WORKFLOW_EMAIL;
    }

    @Override
    public void setStayLoggedIn(boolean value)
    {
        stayLoggedIn = value;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(ViewResources.fragment_email_workflow, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // This runs after the base detach, so the presenter must still be usable at this point.
        presenter.onWorkflowDetached(stayLoggedIn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(IdRes.email_workflow_primary).setOnClickListener(this::onPrimaryClicked);
        view.findViewById(IdRes.email_workflow_secondary).setOnClickListener(this::onSecondaryClicked);
    }

    @Override
    public boolean onBackRequested()
    {
        // The base handler still runs, but its result is discarded: back is always reported as
        // consumed.
        super.onBackRequested();
        return true;
    }

    /**
     * Both buttons make the same call, so the presenter cannot tell which one was pressed.
     */
    private void onPrimaryClicked(View view)
    {
        presenter.onViewReady(this);
    }

    private void onSecondaryClicked(View view)
    {
        presenter.onViewReady(this);
    }
}
