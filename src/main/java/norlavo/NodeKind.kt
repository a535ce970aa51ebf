package norlavo

/**
 * What kind of view a bitmap rendering was taken of; it decides when the rendering is redone.
 */
internal enum class NodeKind {
    /** Only its background is drawn; redone when changed and its refresh interval has passed. */
    VIEW_GROUP,

    /** Drawn in full; redone whenever it changed. */
    BASIC_VIEW,

    /** Video and other surfaces, copied by PixelCopy; redone every second. */
    TEXTURE_VIEW,
    SURFACE_VIEW,
}
