/*
 * Concrete DAOs extend this class with an entity type, and Room generates the insert, update,
 * delete and raw-query bodies. The public helpers build SQL text for the entity's table and pass
 * it to those raw-query methods. The table name comes from reflection on the entity type argument,
 * so every helper depends on the concrete DAO extending BaseDao<Entity> directly. Where-clause
 * values are bound as ? arguments, while column names, ordering and paging numbers are written
 * straight into the text.
 */
package im.xingzhe.storage.room.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import im.xingzhe.util.AppLog
import java.lang.reflect.ParameterizedType

abstract class BaseDao<T> {


    /**
     * The column text goes into the SQL as is, so it must be a column name or expression. Offset
     * is pageIndex * pageSize and pageIndex starts at 0, so the defaults give the first 10 rows.
     */
    fun doQueryOrderDescBy(string: String, pageIndex: Int = 0, pageSize: Int = 10): List<T>? {
        // With pageIndex 2 and pageSize 10, the text ends in limit '10' offset '20', with the
        // numbers written inside quotes.
        return query(
            SimpleSQLiteQuery(
                "SELECT * FROM $tableName " +
                        "ORDER BY $string desc " +
                        "limit '$pageSize' offset '${pageIndex * pageSize}'",
            )
        )
    }

    /**
     * Returns the row whose id column equals the given value, or null when none matches, so the
     * entity's table needs a column named id.
     */
    fun query(id: Long): T? {
        return doFind(
            SimpleSQLiteQuery(
                "select * from $tableName where id = ?",
                arrayOf(id)
            )
        )
    }

    // Arguments are column/value pairs, joined with "and".
    fun query(vararg strings: String): List<T>? {
        // An odd count would leave a column without a value, so it is rejected before any SQL is
        // built.
        if (strings.size % 2 != 0) {
            throw IllegalArgumentException("Can't query with Illegal params!")
        }
        var sql = ""
        val args = ArrayList<String>()
        // For ("name", "bo", "age", "3") this builds "name = ? and age = ?" with args [bo, 3].
        // With no arguments, sql stays empty and every row is returned.
        for (index in 0 until strings.size - 1 step 2) {
            sql += "${strings[index]} = ?"
            args.add(strings[index + 1])
            // No separator is added after the last pair, whose value sits at the final index.
            if (index + 1 != strings.size - 1) {
                sql += " and "
            }
        }
        return query(
            SimpleSQLiteQuery(
                "select * from $tableName" + if (sql.isEmpty()) "" else " where $sql",
                args.toTypedArray()
            )
        )
    }

    fun deleteAll(): Int {
        return doDeleteAll(
            SimpleSQLiteQuery(
                "delete from $tableName"
            )
        )
    }

    fun deleteByParams(params: String, value: String): Int {
        // This string is only logged. The query that runs binds value as a parameter instead of
        // quoting it inline.
        val sql = "delete from $tableName where $params='$value'"
        AppLog.debugTagged("DAO", "deleteByParams: $sql")
        return doDeleteByParams(
            SimpleSQLiteQuery(
                "delete from $tableName where $params" +
                        "=?",
                arrayOf(value)
            )
        )
    }

    fun queryAll(): List<T>? {
        return doFindAll(SimpleSQLiteQuery("select * from $tableName"))
    }

    /**
     * Here limit is a page index, not a row count: limit 2 with pageSize 10 skips 20 rows. An
     * empty orderBy adds no order clause.
     */
    fun queryByLimit(
        limit: Int = 0,
        pageSize: Int = 10,
        orderBy: String = "",
        desc: Boolean = false
    ): List<T>? {
        val order = if (orderBy.isNotEmpty()) {
            " order by $orderBy ${if (desc) " desc " else " asc "}"
        } else ""
        return query(
            SimpleSQLiteQuery(
                "SELECT * FROM $tableName " +
                        "$order limit $pageSize offset ${limit * pageSize}"
            )
        )
    }

    // Matches any of the given column/value pairs with LIKE '%value%'.
    fun queryLike(params: HashMap<String, String>): List<T>? {
        var content = ""
        val args = ArrayList<String>()
        // HashMap iteration order decides the order of the OR terms. A map of {name=bo} gives
        // "name LIKE ?" with arg %bo%, and an empty map returns all rows.
        params.toList().forEachIndexed { index, pair ->
            val key = pair.first
            val value = pair.second
            // Each pair is also printed to standard output as it is added.
            println("Index: $index, Key: $key, Value: $value")
            content += "$key LIKE ?"
            args.add("%$value%")
            if (index != params.size - 1) {
                content += " or "
            }
        }
        return query(
            SimpleSQLiteQuery(
                "select * from $tableName" + if (content.isEmpty()) "" else " where $content",
                args.toTypedArray()
            )
        )
    }

    /**
     * Pages the same way as the overload above, plus optional column/value pairs joined with and.
     * With pageIndex 1, pageSize 5 and ("type", "2"), the query is WHERE type = ? with limit 5
     * offset 5.
     */
    fun queryByLimit(
        pageIndex: Int = 0,
        pageSize: Int = 10,
        orderBy: String = "",
        desc: Boolean = false,
        vararg whereParams: String
    ): List<T>? {
        val order = if (orderBy.isNotEmpty()) {
            " order by $orderBy ${if (desc) " desc " else " asc "}"
        } else ""

        return query(
            if (whereParams.isEmpty()) {
                SimpleSQLiteQuery(
                    "SELECT * FROM $tableName $order limit $pageSize offset ${pageIndex * pageSize}"
                )
            } else {
                if (whereParams.size % 2 != 0) {
                    throw IllegalArgumentException("Can't query with Illegal params!")
                }
                var sql = ""
                val args = ArrayList<String>()
                for (index in 0 until whereParams.size - 1 step 2) {
                    sql += "${whereParams[index]} = ?"
                    args.add(whereParams[index + 1])
                    if (index + 1 != whereParams.size - 1) {
                        sql += " and "
                    }
                }
                SimpleSQLiteQuery(
                    "SELECT * FROM $tableName WHERE $sql " +
                            "$order limit $pageSize offset ${pageIndex * pageSize}",
                    args.toTypedArray()
                )
            }

        )
    }


    /**
     * REPLACE removes any row that conflicts on a unique key before inserting, and returns the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: T): Long

    /**
     * IGNORE skips conflicting rows, and Room reports -1 for each skipped row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertIgnore(entity: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entities: List<T>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertIgnore(entities: List<T>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg entities: T): LongArray?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertIgnore(vararg entities: T): LongArray?

    @Update
    abstract fun update(vararg entities: T): Int

    /**
     * Room matches the rows to delete by the entity's primary key.
     */
    @Delete
    abstract fun delete(vararg entities: T)

    @Delete
    abstract fun delete(entities: List<T>)

    /**
     * Room generates these bodies to run the SupportSQLiteQuery built by the helpers above and
     * return its result as the declared type.
     */
    @RawQuery
    protected abstract fun doDeleteByParams(query: SupportSQLiteQuery): Int

    @RawQuery
    protected abstract fun doDeleteAll(query: SupportSQLiteQuery): Int

    @RawQuery
    protected abstract fun doFind(query: SupportSQLiteQuery): T?

    @RawQuery
    protected abstract fun doFindAll(query: SupportSQLiteQuery): List<T>?

    @RawQuery
    protected abstract fun query(query: SupportSQLiteQuery): List<T>?




    // Runtime class is Room's generated implementation; its superclass is the concrete DAO,
    // whose generic superclass carries the entity class the table is named after.
    val tableName: String
        get() {
            // Recomputed on every access, so each helper call walks the class hierarchy and writes
            // a log line. The cast fails unless the superclass's generic superclass is
            // parameterized with a class.
            val tableNames: String = ((this.javaClass.superclass?.genericSuperclass as ParameterizedType)
                .actualTypeArguments[0] as Class<*>).simpleName
            AppLog.debugTagged("BaseDao", "getTableName: -->$tableNames")
            return tableNames
        }
}
