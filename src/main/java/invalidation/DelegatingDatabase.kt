/*
 * Wraps a SqlOpenHelper held in delegate and forwards the database name and the
 * write-ahead-logging switch to it, while close goes to the statement field instead. Both fields
 * start null, so each must be set before its calls run.
 */
package invalidation

import sqlite.SqlDatabase
import sqlite.SqlOpenHelper
import java.util.Objects

class DelegatingDatabase : SqlOpenHelper, DelegateProvider {
    override var delegate: SqlOpenHelper? = null
    var statement: DelegatingStatement? = null
    override fun openDatabase(): SqlDatabase {
        Objects.requireNonNull(statement)
        throw NullPointerException()
    }
    override val databaseName: String? get() = delegate!!.databaseName
    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        delegate!!.setWriteAheadLoggingEnabled(enabled)
    }
    override fun close() {
        statement!!.close()
    }
    class DelegatingStatement : SqlDatabase {
        override fun close() {
            throw NullPointerException()
        }
    }

}
