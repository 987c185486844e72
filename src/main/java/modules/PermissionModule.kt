package modules

/**
 * Module of the permission source (app.source.DataSource). The provider builds the source
 * itself (DependencyProvider index 3), so the module has no members.
 */
class PermissionModule
