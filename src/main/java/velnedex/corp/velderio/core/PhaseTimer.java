/*
 * Times the loading of a screen in four phases, INIT, DATA, PARSE and HANDLE. It also serves as a
 * request's ApiListener, so request callbacks start and end the DATA and PARSE phases. For each
 * phase, mTimingMap holds -1 before it starts, its start time while it runs and its length in
 * milliseconds once ended. Only the phase in mCurrentPhase runs at a time. reset puts every phase
 * back to -1 and clears the tracking flags so the timer can be reused.
 */
package velnedex.corp.velderio.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velnedex.corp.velderio.core.data.ApiListener;

import java.util.EnumMap;
import java.util.Map;

public class PhaseTimer implements ApiListener {
    private Logger mLogger = LoggerFactory.getLogger(getClass().getSimpleName());

    private final String name;
    private final Map<Phase, Long> mTimingMap = new EnumMap<>(Phase.class);
    private boolean isTrackedAlready;
    private boolean isPageViewTrackedAlready;
    private String initTimestampFormated;
    private Phase mCurrentPhase;

    public PhaseTimer(String name) {
        // reset must fill the map first: startPhaseAfter compares each entry with -1, and a
        // missing entry would throw when unboxed.
        reset();
        this.name = name;
    }

    @Override
    public void onRequestFinished() {
        endPhase(Phase.DATA);
    }

    @Override
    public void startParsing() {
        startPhase(Phase.PARSE);
    }

    @Override
    public void endParsing() {
        endPhase(Phase.PARSE);
    }

    @Override
    public void startData() {
        startPhase(Phase.DATA);
    }

    public enum Phase {
        INIT,
        DATA,
        PARSE,
        HANDLE;

        public static Phase[] all() {
            return new Phase[]{
                    INIT,
                    DATA,
                    PARSE,
                    HANDLE
            };
        }
    }

    /**
     * The property is reset when {@link #reset()} is called.
     *
     * @return true if the page view was marked as tracked.
     */
    public boolean isPageViewTracked() {
        return isPageViewTrackedAlready;
    }

    public void endPhase(Phase phase) {
        if (mCurrentPhase == phase) {
            // Turns the stored start into a duration, so a phase started at 1000 and ended at 1250
            // stores 250. Ending a phase that is not the current one is ignored.
            mTimingMap.put(phase, System.currentTimeMillis() - mTimingMap.get(phase));
            mLogger.debug(name + " markFinishTime " + phase + " = " + mTimingMap.get(phase));
            mCurrentPhase = null;
            if (phase == Phase.PARSE) {
                // Ending PARSE starts HANDLE at once, so handling is timed from the end of
                // parsing.
                startPhase(Phase.HANDLE);
            }
        }
    }

    /**
     * Marks the page view as tracked.
     * The property is reset when {@link #reset()} is called.
     */
    public void markPageViewTracked() {
        isPageViewTrackedAlready = true;
    }

    public void startPhase(Phase data) {
        startPhaseAfter(data, 0);
    }

    public void startPhaseAfter(Phase phase, long time) {
        // Starting a phase first ends the one running, so phases never overlap.
        if (mCurrentPhase != null) {
            endPhase(mCurrentPhase);
        }

        // A phase starts only once per reset; if its entry already holds a start time or a
        // duration, the call is ignored. If PARSE was running, ending it has just started HANDLE,
        // which then stays stored as a start time while the new phase takes over.
        if (mCurrentPhase != phase && mTimingMap.get(phase) == -1) {
            mLogger.debug(name + " markStartTime " + phase);
            long timestamp = System.currentTimeMillis();
            if (phase == Phase.INIT) {
                initTimestampFormated = OddsFormatter.formatTime(timestamp);
            }
            // The delay shifts the recorded start: with time 200, a phase started at 1000 and
            // ended at 1500 measures 300.
            mTimingMap.put(phase, timestamp + time);
            mCurrentPhase = phase;
        }
    }

    public void reset() {
        mLogger.debug("name resetting");
        for (Phase phase : Phase.values()) {
            mTimingMap.put(phase, -1l);
        }

        mCurrentPhase = null;
        isTrackedAlready = false;
        isPageViewTrackedAlready = false;
        mLogger.debug("name reset done");
    }

    public void setPhaseTime(Phase phase, long time) {
        // Overwrites the entry directly without changing the running phase. Any value other than
        // -1 stops that phase from being started later.
        mTimingMap.put(phase, time);
    }
}
