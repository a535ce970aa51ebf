/*
 * Registers itself with the client context's experiment manager on construction, then on each
 * login-triggered change walks the changed config's experiment keys, looks up each key's variant
 * through the manager and sends one event per key that has one through TrackingBase's track.
 */
package app.tracking2;

import app.tracking.UserIdentity;

import java.util.HashMap;
import java.util.Map;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ExperimentConfig;
import velnedex.corp.velderio.core.experiment_config.ExperimentConfigManager;

/**
 * Once a user has logged in, sends one "Experiment Viewed" event per experiment the user was
 * given a variant of, with the experiment key and the variant name.
 */
public class LoggedInExperimentsTracker extends TrackingBase implements ExperimentConfigManager.ExperimentListener {

    public LoggedInExperimentsTracker(UserIdentity tracker, ClientContext config) {
        super(tracker, config);
        config.getExperimentConfigManager().addListener(this);
    }

    @Override
    public void onExperimentChanged(ExperimentConfig experimentConfig, ExperimentConfigManager.Trigger trigger) {
        // Changes from any other trigger, and a null config, send nothing.
        if (trigger != ExperimentConfigManager.Trigger.LOGIN || experimentConfig == null) {
            return;
        }
        ExperimentConfigManager manager = config.getExperimentConfigManager();
        for (String experimentKey : experimentConfig.getExperiments().keySet()) {
            // The variant is read from the manager rather than from the config passed in; a key
            // with no variant is skipped.
            ExperimentConfig.ExperimentVariant variant = manager.getVariant(experimentKey);
            if (variant != null) {
                Map<String, Object> eventData = new HashMap<>();
                eventData.put("experiment_name", experimentKey);
                eventData.put("variation_name", variant.getName());
                track("Experiment Viewed", eventData);
            }
        }
    }
}
