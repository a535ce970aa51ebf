package norlavo

/**
 * An encoded image of a node and the CSS class that shows it as the node's background.
 */
class ImageAsset(val image: ImageAsset2, val className: String)
