/*
 * Tests the price boosts page, reached by tapping the bet browser item of the bottom menu and then
 * the entry titled with the price boosts string. One test expects the backend's boost to be listed
 * with its boosted price. The other empties the backend's boost list in place, expects the page's
 * empty view with the progress bar gone, and restores the list afterwards.
 */
package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/** Price boosts: the sports browser's price boosts entry opens the page, which lists the stand-in's boost with its boosted price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PriceBoostFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void priceBoostsEntryListsTheBoost() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        String entry = host.getString(R.string.priceBoostsTitle);
        ValtaRenFragmentTest.tapWhenShown(host, entry);

        // data.json's boost of Shamrock Rovers from 4/5 to 5/4, in the user's (default fractional) odds format
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.PRICE_BOOSTS) instanceof PriceBoostFragment
                && ((Fragment) navigation.findPage(PageType.PRICE_BOOSTS)).getView() != null
                && shows((Fragment) navigation.findPage(PageType.PRICE_BOOSTS), "Shamrock Rovers to win")
                && shows((Fragment) navigation.findPage(PageType.PRICE_BOOSTS), "5/4")));
    }

    @Test
    public void noBoostsShowsTheEmptyPage() throws Exception {
        ArrayNode boosts = (ArrayNode) RunningApp.backend().store().data("priceBoosts");
        // The deep copy must be taken before removeAll, since the restore in finally needs the
        // entries that removeAll drops from this same node.
        ArrayNode stored = boosts.deepCopy();
        boosts.removeAll();
        // The restore sits in finally, so a failed assertion still leaves the boost in place for
        // the other test, which may run afterwards against the same backend.
        try {
            NavigationDrawerHost host = RunningApp.launchToLobby();
            MainNavigation navigation = host.getNavigation();
            RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
            ValtaRenFragmentTest.tapWhenShown(host, host.getString(R.string.priceBoostsTitle));

            // no sport has boosts, so no sections come back: the page shows its empty view
            assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.PRICE_BOOSTS) instanceof PriceBoostFragment
                    && ((Fragment) navigation.findPage(PageType.PRICE_BOOSTS)).getView() != null
                    && ((Fragment) navigation.findPage(PageType.PRICE_BOOSTS)).requireView().findViewById(R.id.empty).isShown()
                    && !((Fragment) navigation.findPage(PageType.PRICE_BOOSTS)).requireView().findViewById(R.id.progressBar).isShown()));
        } finally {
            boosts.addAll(stored);
        }
    }

    /**
     * This is a case-insensitive substring match over every shown text, so a label that holds the
     * wanted text among other words, or in other letter case, still counts.
     */
    private static boolean shows(Fragment page, String text) {
        return RunningApp.shownTexts(page.requireView()).stream().anyMatch(shown -> shown.toLowerCase().contains(text.toLowerCase()));
    }
}
