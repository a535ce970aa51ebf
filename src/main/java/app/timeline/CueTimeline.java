/*
 * Holds a fixed list of WebVTT cues as a media3 Subtitle. The constructor copies the cues and
 * records each cue's start and end both in cue order and in one sorted array of event times.
 * getNextEventTimeIndex, getEventTime and getEventTimeCount read the sorted array, while getCues
 * scans the cue-order array to find the cues active at a given time.
 */
package app.timeline;

import androidx.media3.extractor.text.Subtitle;

import androidx.media3.common.text.Cue;

import androidx.media3.common.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.media3.common.util.Assertions;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;

public final class CueTimeline implements Subtitle {

    public final List<WebvttCueInfo> cues;

    public final long[] interleavedTimes;

    public final long[] sortedTimes;

    public CueTimeline(List<WebvttCueInfo> cues) {

        // Unmodifiable copy, so later changes to the caller's list are not seen.
        this.cues = Collections.unmodifiableList(new ArrayList<>(cues));

        // Entry 2i holds cue i's start and 2i+1 its end. Example: cues (0,5) and (2,3) give
        // [0,5,2,3], sorted to [0,2,3,5]; duplicate times are kept.
        interleavedTimes = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); i++) {
            WebvttCueInfo event = cues.get(i);
            int offSet = i * 2;
            interleavedTimes[offSet] = event.startTimeUs;
            interleavedTimes[offSet + 1] = event.endTimeUs;
        }
        sortedTimes = Arrays.copyOf(interleavedTimes, interleavedTimes.length);
        Arrays.sort(sortedTimes);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // With inclusive false, this finds the first time strictly after timeUs, and the result
        // may equal the length. Using [0,2,3,5], timeUs 2 gives index 2 (time 3), while timeUs 5
        // gives 4, which is returned as -1.
        int index = Util.binarySearchCeil(sortedTimes, timeUs, false, false);
        return index < sortedTimes.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> result = new ArrayList<>();

        List<WebvttCueInfo> relativelyPositionedCues = new ArrayList<>();
        for (int i = 0; i < cues.size(); i++) {
            long startUs = interleavedTimes[i * 2];
            long endUs = interleavedTimes[i * 2 + 1];
            // The start is inclusive and the end exclusive, so cue (0,5) is active at 0 but not at
            // 5.
            if (startUs <= timeUs && timeUs < endUs) {
                WebvttCueInfo cue = cues.get(i);
                Cue subtitle = cue.cue;
                // This value equals Cue.DIMEN_UNSET, meaning the cue sets no line.
                if (subtitle.line == -3.4028235E38F) {
                    relativelyPositionedCues.add(cue);
                } else {
                    result.add(subtitle);
                }
            }
        }

        // The sort is stable, so cues with equal starts keep their list order.
        Collections.sort(relativelyPositionedCues, (cue1, cue2) -> Long.compare(cue1.startTimeUs, cue2.startTimeUs));

        // Cues whose line is -Float.MAX_VALUE get consecutive negative lines in start-time order.
        for (int i = 0; i < relativelyPositionedCues.size(); i++) {
            // Line type 1 is Cue.LINE_TYPE_NUMBER, where negative lines count up from the bottom.
            // Cues starting at 4, 1 and 2 get lines -3, -1 and -2.
            result.add(
                    relativelyPositionedCues.get(i).cue
                            .buildUpon()
                            .setLine(-1 - i, 1)
                            .build()
            );
        }

        return result;
    }

    @Override
    public long getEventTime(int index) {
        // Valid indexes run from 0 to below the count; others throw IllegalArgumentException.
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < sortedTimes.length);
        return sortedTimes[index];
    }

    @Override
    public int getEventTimeCount() {
        // Twice the number of cues, since each contributes a start and an end.
        return sortedTimes.length;
    }
}
