package norlavo

/**
 * An entry of the queue walked while capturing a tree: an Android view or a Compose node, the
 * only two kinds.
 */
internal sealed interface TreeNode
