/*
 * Drives the consent manager under Robolectric the way the app does: enable it, save the country's
 * choice, then run the main looper so the queued start can finish. create() builds a manager whose
 * storage location is read from the mutable storageLocation field, so a test can change it between
 * a failed start and its retry. The first test checks the callback count, shown flag and analytics
 * permission after a successful start. The second checks the fifteen-second retry, and that a
 * manager disabled before its start runs stays disabled.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.consent2.ConsentManager.ConsentCategory;

/** Consent: the manager's states as the app's component drives it (enable, then save the country's choice). */
@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    /**
     * Read on every getStorageLocation call rather than captured at construction, so reassigning
     * it also affects a manager already created; JUnit builds a new test instance per test, so
     * each test starts from this value.
     */
    private String storageLocation = "cdn.velderio.example";

    private ConsentManager create() {
        // Only getStorageLocation is overridden, and its boolean argument is ignored, so every
        // start uses storageLocation.
        return new ConsentManager(RuntimeEnvironment.getApplication()) {
            @Override
            public String getStorageLocation(boolean isPregolegal) {
                return storageLocation;
            }
        };
    }

    @Test
    public void startsTheSdkAndAllowsUnchosenCategoriesOnceInitialized() {
        ConsentManager consent = create();
        List<app.consent2.ConsentManager> ready = new ArrayList<>();
        // Each callback invocation appends its argument to ready, so the size check below counts
        // how many times it fired.
        consent.addCallback(ready::add);
        consent.setEnabled(true);
        // Enabling alone shows nothing and refuses analytics until a preference is saved and the
        // looper runs.
        assertFalse(consent.isShown());
        assertFalse(consent.isAllowed(ConsentCategory.CATEGORY_ANALYTICS_OR_PERFORMANCE));

        consent.savePreference("GB", "en", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ConsentManager.ConsentState.ENABLED_INITIALIZED, consent.state);
        // Exactly one callback after the start completes.
        assertEquals(1, ready.size());
        assertTrue(consent.isShown());
        assertTrue(consent.isAllowed(ConsentCategory.CATEGORY_ANALYTICS_OR_PERFORMANCE));
    }

    @Test
    public void failedStartIsRetriedAfterFifteenSecondsAndDisablingDuringStartupStaysDisabled() {
        storageLocation = "";
        ConsentManager consent = create();
        consent.setEnabled(true);
        consent.savePreference("GB", "en", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentManager.ConsentState.ENABLED_NOT_INITIALIZED, consent.state);

        // Restoring the location before advancing the looper's clock by fifteen seconds lets the
        // scheduled retry succeed within that window.
        storageLocation = "cdn.velderio.example";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(ConsentManager.ConsentState.ENABLED_INITIALIZED, consent.state);

        ConsentManager disabled = create();
        disabled.setEnabled(true);
        disabled.savePreference("GB", "en", false);
        // Disabling before the looper has run the queued start must win: after idle the state is
        // DISABLED, and marketing is then allowed.
        disabled.setEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentManager.ConsentState.DISABLED, disabled.state);
        assertTrue(disabled.isAllowed(ConsentCategory.CATEGORY_MARKETING_AND_AD));
    }
}
