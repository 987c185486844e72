package checks

/**
 * Module of the permission checks (app.source.SourceRepository). The provider builds them itself
 * (DependencyProvider index 4), so the module keeps only the [mode] it is created with.
 */
class PermissionCheckModule(val mode: Int)
