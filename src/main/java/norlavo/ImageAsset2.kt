/*
 * Pairs an image's hash string with its data string, both read-only.
 */
package norlavo

public class ImageAsset2(public val hash: String, public val data: String)
