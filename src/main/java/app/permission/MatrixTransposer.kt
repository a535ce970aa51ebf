package app.permission

object MatrixTransposer {
    // Rows shorter than the longest one yield null at the missing positions.
    @JvmStatic
    fun <T> transpose(matrix: List<List<T>>): List<List<T?>> {
        if (matrix.isEmpty()) {
            return emptyList()
        }
        // For [[1, 2], [3]] the width is 2 and the result is [[1, 3], [2, null]].
        val size = matrix.maxOf { it.size }
        // When every row is empty the result is empty rather than a list of zero columns.
        if (size == 0) {
            return emptyList()
        }
        return (0 until size).map { index -> matrix.map { row -> row.getOrNull(index) } }
    }

    // Like transpose, but fills missing or null cells with nullToReplace.
    @JvmStatic
    fun <T> transposeReplacingNull(matrix: List<List<T>>, nullToReplace: T): List<List<T>> {
        if (matrix.isEmpty()) {
            return emptyList()
        }
        val size = matrix.maxOf { it.size }
        if (size == 0) {
            return emptyList()
        }
        // Null elements already in the input are replaced as well, not only missing positions.
        return (0 until size).map { index -> matrix.map { row -> row.getOrNull(index) ?: nullToReplace } }
    }
}
