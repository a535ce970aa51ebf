/*
 * Marker type for inline video views; it adds nothing to VideoView.
 */
package velnedex.corp.velderio.core.video

interface InlineVideoView : VideoView
