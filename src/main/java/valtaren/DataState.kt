/*
 * Pairs loaded data with a last error; both null means nothing loaded.
 */
package valtaren

data class DataState<R>(val data: R? = null, val error: Throwable? = null) {
    fun isEmpty(): Boolean = data == null && error == null

    override fun toString(): String {
        return "ValtaRenDataState(data=$data, error=$error)"
    }
}
