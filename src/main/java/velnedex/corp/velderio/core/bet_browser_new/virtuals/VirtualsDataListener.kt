/*
 * Callback contract for virtual-sports loading: a selected event id, received data, or a failed
 * task with its status.
 */
package velnedex.corp.velderio.core.bet_browser_new.virtuals

import velnedex.corp.velderio.core.tasks.AsyncTask

interface VirtualsDataListener {
    fun onEventSelected(eventId: String)

    fun onDataReceived(data: VirtualSportsData)

    fun onError(type: AsyncTask.TaskStatus, error: Exception)
}
