/*
 * Checks the plug-in's Liquibase change generators in liquibase.ext.intellij.diff in three ways.
 * One test runs diffChangelog between two schemas of a live PostgreSQL database and matches the
 * written changelog with regexes. One reads the factory's generator ordering through reflection.
 * One calls fixMissing on hand-built snapshot objects, with no database at all. Only the first
 * test connects, using the URL and credentials read from the environment when the instance is
 * built.
 */
package liquibase.ext.intellij.diff

import liquibase.command.CommandScope
import liquibase.database.Database
import liquibase.database.core.PostgresDatabase
import liquibase.diff.output.DiffOutputControl
import liquibase.diff.output.changelog.ChangeGenerator
import liquibase.diff.output.changelog.ChangeGeneratorFactory
import liquibase.diff.output.changelog.MissingObjectChangeGenerator
import liquibase.diff.output.changelog.UnexpectedObjectChangeGenerator
import liquibase.structure.DatabaseObject
import liquibase.structure.core.Column
import liquibase.structure.core.Index
import liquibase.structure.core.Table
import liquibase.structure.core.View
import org.junit.jupiter.api.Assertions.assertDoesNotThrow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.sql.DriverManager

/**
 * The diff test needs PostgreSQL, found through PGHOST, PGPORT, PGUSER, PGPASSWORD and PGDATABASE
 * (defaults localhost, 5432, postgres, none, postgres); PGHOST=none skips it.
 */
class LiquibaseDiffTest {
    private val env = System.getenv()
    private val host = env["PGHOST"] ?: "localhost"
    private val url = "jdbc:postgresql://$host:${env["PGPORT"] ?: "5432"}/${env["PGDATABASE"] ?: "postgres"}"
    private val user = env["PGUSER"] ?: "postgres"
    private val password = env["PGPASSWORD"] ?: ""

    @Test
    fun `diff-changelog between two live schemas writes the missing table and column and drops the unexpected ones`(@TempDir dir: File) {
        // Only PGHOST=none skips the test; otherwise an unreachable server fails at the connection
        // below.
        assumeFalse(host == "none", "PGHOST=none: no database")
        DriverManager.getConnection(url, user, password).use { connection ->
            connection.createStatement().use {
                // Both schemas are dropped and rebuilt, so every run starts from the same state.
                // Compared with lb_ref, lb_cmp lacks orders and customer.email, and it has an
                // extra legacy_code column with an index. These are the four changes asserted
                // below.
                it.execute(
                    """
                    drop schema if exists lb_ref cascade; drop schema if exists lb_cmp cascade;
                    create schema lb_ref; create schema lb_cmp;
                    create table lb_ref.customer (id int primary key, name varchar(50), email varchar(100) not null);
                    create table lb_ref.orders (id int primary key, customer_id int not null references lb_ref.customer);
                    create table lb_cmp.customer (id int primary key, name varchar(50), legacy_code varchar(10));
                    create index customer_legacy_idx on lb_cmp.customer (legacy_code);
                    """
                )
            }
        }
        val changelog = File(dir, "changelog.xml")
        // The reference side is lb_ref and the compared side is lb_cmp, on the same database, so
        // the changelog holds the changes that turn lb_cmp into lb_ref.
        CommandScope("diffChangelog")
            .addArgumentValue("referenceUrl", url).addArgumentValue("referenceUsername", user)
            .addArgumentValue("referencePassword", password).addArgumentValue("referenceDefaultSchemaName", "lb_ref")
            .addArgumentValue("url", url).addArgumentValue("username", user)
            .addArgumentValue("password", password).addArgumentValue("defaultSchemaName", "lb_cmp")
            .addArgumentValue("changelogFile", changelog.path)
            .execute()

        val text = changelog.readText()
        // Printed for the test log; each assertion also reports the full text when it fails.
        println(text)
        assertTrue(Regex("""<createTable[^>]*tableName="orders"""").containsMatchIn(text), text)
        // The email column must appear as an addColumn on customer, with type VARCHAR(100) and a
        // not-null constraint; \s* lets line breaks and indentation fall between the elements.
        assertTrue(Regex("""<addColumn[^>]*tableName="customer">\s*<column name="email" type="VARCHAR\(100\)">\s*<constraints nullable="false"""").containsMatchIn(text), text)
        assertTrue(Regex("""<dropColumn columnName="legacy_code" tableName="customer"/>""").containsMatchIn(text), text)
        assertTrue(Regex("""<dropIndex indexName="customer_legacy_idx" tableName="customer"/>""").containsMatchIn(text), text)
    }

    @Test
    fun `the plug-in's generators come first for tables, columns and indexes and for nothing else`() {
        val db = PostgresDatabase()
        // first returns the head of the collection the factory gives for each change kind and
        // object type on PostgreSQL.
        assertInstanceOf(MissingTableChangeGenerator::class.java, first(MissingObjectChangeGenerator::class.java, Table::class.java, db))
        assertInstanceOf(MissingColumnChangeGenerator::class.java, first(MissingObjectChangeGenerator::class.java, Column::class.java, db))
        assertInstanceOf(UnexpectedColumnChangeGenerator::class.java, first(UnexpectedObjectChangeGenerator::class.java, Column::class.java, db))
        assertInstanceOf(UnexpectedIndexChangeGenerator::class.java, first(UnexpectedObjectChangeGenerator::class.java, Index::class.java, db))
        assertEquals(50, MissingTableChangeGenerator().getPriority(Table::class.java, db))
        // For missing views, missing indexes and unexpected tables, the first generator must come
        // from outside liquibase.ext.intellij.
        for ((kind, type) in listOf(MissingObjectChangeGenerator::class.java to View::class.java,
            MissingObjectChangeGenerator::class.java to Index::class.java, UnexpectedObjectChangeGenerator::class.java to Table::class.java)) {
            assertFalse(first(kind, type, db)!!.javaClass.name.startsWith("liquibase.ext.intellij"), "$kind $type")
        }
    }

    @Test
    fun `an untyped column of a snapshotted table fails the diff, of a view or an unsnapshotted table it does not`() {
        val db = PostgresDatabase()
        val factory = ChangeGeneratorFactory.getInstance()
        // The snapshotId marks this table as taken from a snapshot; the unsnapshotted table below
        // has none.
        val table = Table(null, "public", "customer").apply { snapshotId = "1" }
        val column = Column(Table::class.java, null, "public", "customer", "email").setRelation(table)
        // The column is also added to the table's own column list, which the table's fixMissing
        // call below receives.
        table.columns.add(column)
        val columnError = assertThrows(IllegalStateException::class.java) { factory.fixMissing(column, DiffOutputControl(), db, db) }
        assertEquals("The column type is undefined. Table - customer; Column - email", columnError.message)
        assertThrows(IllegalStateException::class.java) { factory.fixMissing(table, DiffOutputControl(), db, db) }

        val view = View(null, "public", "v").apply { snapshotId = "2" }
        // A column with no type whose relation is a view, even a snapshotted one, passes.
        assertDoesNotThrow { factory.fixMissing(Column(View::class.java, null, "public", "v", "email").setRelation(view), DiffOutputControl(), db, db) }
        val unsnapshotted = Table(null, "public", "customer")
        assertDoesNotThrow { factory.fixMissing(Column("email").setRelation(unsnapshotted), DiffOutputControl(), db, db) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun first(kind: Class<out ChangeGenerator>, type: Class<out DatabaseObject>, db: Database): ChangeGenerator? {
        val getGenerators = ChangeGeneratorFactory::class.java
            .getDeclaredMethod("getGenerators", Class::class.java, Class::class.java, Database::class.java)
            .apply { isAccessible = true }
        return (getGenerators.invoke(ChangeGeneratorFactory.getInstance(), kind, type, db) as Collection<ChangeGenerator>).firstOrNull()
    }
}
