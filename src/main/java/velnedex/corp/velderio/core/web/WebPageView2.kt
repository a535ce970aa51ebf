/*
 * Adds nothing to WebBrowser; it serves as the view type bound for the workflow presenters.
 */
package velnedex.corp.velderio.core.web

interface WebPageView2 : WebBrowser
