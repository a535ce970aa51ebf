package app.dialogs;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.StringRes;

/** The VAR explainer: a market that offers VAR early settlement explains it from its advert. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "h1600dp")
public class VarBottomSheetDialogTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void marketsVarAdvertOpensTheExplainer() throws Exception {
        // E1002's Both Teams To Score is a VAR market (data.json: its tag, the view config, the app config)
        NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1002");
        String advert = host.getString(StringRes.promo_var);
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(host.getWindow().getDecorView(), RunningApp.text(advert)) != null));
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), advert));
        // the sheet lists the VAR rules
        assertTrue(RunningApp.waitFor(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof VarBottomSheetDialog && ((DialogFragment) page).getDialog() != null
                        && RunningApp.shownTexts(((DialogFragment) page).getDialog().getWindow().getDecorView())
                                .contains(host.getString(StringRes.varFirstPoint)))));
    }
}
