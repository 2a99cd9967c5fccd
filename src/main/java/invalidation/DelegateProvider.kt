/*
 * Exposes an optional wrapped SqlOpenHelper that other helpers forward calls to.
 */
package invalidation

import sqlite.SqlOpenHelper

interface DelegateProvider {
    val delegate: SqlOpenHelper?
}
