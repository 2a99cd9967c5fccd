/*
 * Base for entity query classes built on SharedStatement for one Database.
 */
package invalidation

abstract class EntityQueryBase<T>(
    database: Database,
) : SharedStatement(database)
