package content

/**
 * Marks a page that is the content of a lobby tab.
 */
interface TabContent
