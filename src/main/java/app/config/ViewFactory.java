package app.config;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialogs.BaseFragment;
import app.tabs2.ValtaRenNavigator;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.single_event.EventPageTabs;

public class ViewFactory {

    @Nullable
    public accessory.FragmentAccessory createAccessory(BaseFragment fragment, ViewGroup container) {
        // The default factory supplies no accessory, so callers must handle null.
        return null;
    }

    public EventPageTabs createEventView(BasePresenterFragment fragment, @NonNull String eventId) {
        // fragment and eventId are ignored. Every call returns a new ValtaRenNavigator bound to
        // the VelderioClient instance.
        return new ValtaRenNavigator(VelderioClient.getInstance());
    }

}
