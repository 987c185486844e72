package app.source

/** Tells which of the named permission requests are still open. */
class SourceRepository(val dataSource: DataSource) {
    /** The requests of [names] not yet granted, in the order given; unknown names are skipped. */
    fun openRequests(names: List<String>): List<PermissionRequest> =
        names.mapNotNull { dataSource.requests[it] }.filter { !it.isGranted }
}
