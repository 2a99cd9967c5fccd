/*
 * Inserts one entity per call on a statement borrowed from SharedStatement, with subclasses
 * filling its parameters in bind.
 */
package invalidation

import sqlite.SqlStatement

public abstract class EntityInsertAdapter<T> public constructor(
    database: Database,
) : SharedStatement(database) {

    public abstract fun bind(statement: SqlStatement, entity: T)

    public fun insert(entity: T) {
        val statement = acquire()

        try {
            bind(statement, entity)
            statement.runInsert()
        } finally {
            // Release sits in finally, so the statement is handed back even when bind or runInsert
            // throws.
            release(statement)
        }
    }
}
