/*
 * Runs the JPA code generators and quick fixes on sample Java and Kotlin entities and compares the
 * resulting file text. Each helper finds its offset by searching the file for a snippet, places
 * the caret one character inside it, runs a Generate handler, a quick fix or a reference lookup
 * there, and returns the file's new text. Only one host is open per test. The clinic project opens
 * lazily on first use. The javax test opens its own project through open, and opened records
 * whichever host open last returned so teardown disposes it.
 */
package com.telsaria.ampjpb

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiField
import com.intellij.psi.PsiJavaFile
import com.telsaria.ampjpb.action.creation.entity.JpabGenerateEqualsAndHashCodeHandler
import com.telsaria.ampjpb.action.creation.entity.JpabGenerateToStringActionHandler
import com.telsaria.ampjpb.model.KtAddNoArgConstructorFix
import example.IdeHost
import example.applyQuickFix
import example.referencesAt
import example.runCodeInsightHandler
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class JpaToolsTest {
    /**
     * Set in init so the property is in place before any host or chooser reads it.
     */
    init {
        // the member chooser answers itself with what is preselected, as no person is there
        System.setProperty("host.dialog.answerMillis", "100")
    }

    /**
     * Holds the host that open returned most recently; null when the test opened none.
     */
    private var opened: IdeHost? = null
    private val host by lazy { open("clinic") }

    @AfterEach
    fun dispose() {
        opened?.let { Disposer.dispose(it) }
    }

    /** One project at a time: the core's application is the process's. */
    private fun open(project: String) = IdeHost(File("src/test/resources/projects/jpa/$project").absoluteFile) {}.open().also { opened = it }

    private fun IdeHost.text(file: String) = psiFile(file).text

    /**
     * check throws IllegalStateException naming the snippet and the file, so a missing snippet
     * fails loudly instead of giving offset -1.
     */
    private fun IdeHost.offsetOf(file: String, text: String) = text(file).indexOf(text).also { check(it >= 0) { "no '$text' in $file" } }

    /** Runs the handler with the caret on [at], as the IDE's Generate action does; returns the file's text. */
    private fun IdeHost.generate(handler: CodeInsightActionHandler, file: String, at: String = "class ") =
        runCodeInsightHandler(handler, file, offsetOf(file, at) + 1).text

    private fun IdeHost.addNoArgConstructor(file: String, at: String) = applyQuickFix(KtAddNoArgConstructorFix(), file, offsetOf(file, at) + 1).text

    /**
     * single requires exactly one top-level class in the file.
     */
    private fun IdeHost.psiClass(file: String) = (psiFile(file) as PsiJavaFile).classes.single()

    @Test
    fun `equals and hashCode of an entity compare its id`() {
        val text = host.generate(JpabGenerateEqualsAndHashCodeHandler(), "com/example/Owner.java")
        // java.util.Objects is imported and sorted after the existing List import.
        assertTrue("import java.util.List;\nimport java.util.Objects;\n" in text, text)
        // equals holds only when both ids are set and equal. hashCode is the class's hash code, so
        // every Owner of one class hashes alike.
        assertTrue(text.endsWith("""
            |        return id;
            |    }
            |
            |    @Override
            |    public boolean equals(Object o) {
            |        if (this == o) return true;
            |        if (o == null || getClass() != o.getClass()) return false;
            |        Owner that = (Owner) o;
            |        return id != null && Objects.equals(id, that.id);
            |    }
            |
            |    @Override
            |    public int hashCode() {
            |        return getClass().hashCode();
            |    }
            |}
            |""".trimMargin()), text)
    }

    @Test
    fun `toString of an entity lists the chosen fields, its id chosen beforehand`() {
        // Only id appears in toString, since it is the field chosen before the member chooser
        // answers itself.
        val text = host.generate(JpabGenerateToStringActionHandler(), "com/example/Owner.java")
        assertTrue(text.endsWith("""
            |    @Override
            |    public String toString() {
            |        return getClass().getSimpleName() + "(" +
            |                "id = " + id + ")";
            |    }
            |}
            |""".trimMargin()), text)
    }

    @Test
    fun `a no-arg constructor goes first into a Kotlin class with a primary constructor`() {
        // constructor() is placed before var age, as the first member in the class body.
        assertEquals("""
            |package com.example
            |
            |import jakarta.persistence.Entity
            |
            |@Entity
            |class Pet(var name: String) {
            |    constructor() : this() {
            |
            |    }
            |
            |    var age: Int = 0
            |}
            |""".trimMargin(), host.addNoArgConstructor("com/example/Pet.kt", "class Pet"))
    }

    @Test
    fun `a column named in a comment refers to the attribute mapped to it`() {
        val file = "com/example/Owner.java"
        // Lookups below start from the offset of columns:, so column names elsewhere in the file
        // are skipped.
        val list = host.offsetOf(file, "columns:")
        fun target(column: String) = host.referencesAt(file, host.text(file).indexOf(column, list) + 1)
            .single().resolve()?.let { it as PsiField }?.name
        assertEquals("firstName", target("given_name"))
        assertEquals("lastName", target("last_name"))
        // phone maps to no attribute, so its reference resolves to nothing.
        assertEquals(null, target("phone"))
        assertTrue(host.referencesAt(file, host.offsetOf(file, "TODO")).isEmpty())
    }

    @Test
    fun `a composite key is hashed, a simple one is not, and an inherited private id is read through its getter`() {
        // Booking's key is composite, so hashCode hashes id instead of returning the class hash.
        assertTrue("return Objects.hash(id);" in host.generate(JpabGenerateEqualsAndHashCodeHandler(), "com/example/Booking.java"))
        val appointment = host.generate(JpabGenerateEqualsAndHashCodeHandler(), "com/example/Appointment.java")
        // Each part of Appointment's key must be non-null and equal; the parts are joined with &&
        // across lines.
        assertTrue("return ownerId != null && Objects.equals(ownerId, that.ownerId) &&\n                day != null && Objects.equals(day, that.day);" in appointment, appointment)
        assertTrue("return Objects.hash(ownerId, day);" in appointment, appointment)
        val clinic = host.generate(JpabGenerateEqualsAndHashCodeHandler(), "com/example/Clinic.java")
        // Clinic inherits a private id, so both equals and the null check go through getId().
        assertTrue("return getId() != null && Objects.equals(getId(), that.getId());" in clinic, clinic)
        assertTrue("return getClass().hashCode();" in clinic, clinic)
    }

    @Test
    fun `an embeddable is a value over its fields, less static and lazy to-one ones, and toString also leaves out lazy basic ones`() {
        val equals = host.generate(JpabGenerateEqualsAndHashCodeHandler(), "com/example/Address.java")
        // number is compared with ==, unlike the other fields, which go through Objects.equals.
        assertTrue("""
            |        return Objects.equals(street, that.street) &&
            |                number == that.number &&
            |                Objects.equals(notes, that.notes) &&
            |                Objects.equals(region, that.region);
            |""".trimMargin() in equals, equals)
        assertTrue("return Objects.hash(street, number, notes, region);" in equals, equals)
        val toString = host.generate(JpabGenerateToStringActionHandler(), "com/example/Address.java")
        // notes is missing from toString although equals uses it: street, number, region.
        assertTrue("\"street = \" + street + \", \" +\n                \"number = \" + number + \", \" +\n                \"region = \" + region + \")\";" in toString, toString)
    }

    @Test
    fun `an entity without key gets a message and no methods`() {
        val before = host.text("com/example/Note.java")
        // Cleared so that the single message counted below comes from this call alone.
        Messages.shown.clear()
        assertEquals(before, host.generate(JpabGenerateEqualsAndHashCodeHandler(), "com/example/Note.java"))
        assertEquals(1, Messages.shown.size)
    }

    @Test
    fun `generating again replaces the methods, at the caret when asked`() {
        host.generate(JpabGenerateEqualsAndHashCodeHandler(), "com/example/Owner.java")
        // The handler built with true places the methods at the caret, here on the lastName line.
        val text = host.generate(JpabGenerateEqualsAndHashCodeHandler(true), "com/example/Owner.java", at = "    private String lastName")
        // Exactly one equals is left, so the first generation's methods were replaced, not
        // duplicated.
        assertEquals(1, Regex("boolean equals").findAll(text).count(), text)
        // The new methods sit between firstName and lastName, where the caret was.
        assertTrue(text.indexOf("firstName;") < text.indexOf("boolean equals") && text.indexOf("int hashCode") < text.indexOf("String lastName"), text)
    }

    @Test
    fun `composite key classes without equals and hashCode get both, over all their fields`() {
        val handler = JpabGenerateEqualsAndHashCodeHandler()
        for (entity in listOf("Booking", "Appointment")) {
            handler.checkCompositeClassesForEqualsAndHashCode(host.project, host.psiClass("com/example/$entity.java"))
        }
        for (key in listOf("BookingKey", "AppointmentKey")) {
            val text = host.text("com/example/$key.java")
            assertTrue("return Objects.equals(ownerId, that.ownerId) &&\n                Objects.equals(day, that.day);" in text, text)
            assertTrue("return Objects.hash(ownerId, day);" in text, text)
        }
        val once = host.text("com/example/BookingKey.java")
        // A second check on Booking leaves BookingKey unchanged, because its equals and hashCode
        // now exist.
        handler.checkCompositeClassesForEqualsAndHashCode(host.project, host.psiClass("com/example/Booking.java"))
        assertEquals(once, host.text("com/example/BookingKey.java"))
    }

    @Test
    fun `with only secondary constructors the no-arg one goes before them, with none nothing is added`() {
        val text = host.addNoArgConstructor("com/example/Visit.kt", "class Visit")
        assertTrue("    var note: String = \"\"\n\n    constructor() {}\n\n    constructor(note: String) {" in text, text)
        // With the caret on class Tag nothing is added, so the text equals the result of the Visit
        // call.
        assertEquals(text, host.addNoArgConstructor("com/example/Visit.kt", "class Tag"))
    }

    @Test
    fun `a project with the javax persistence API is read with javax names`() {
        // Opening legacy points opened at it, so teardown disposes this host.
        val legacy = open("legacy")
        val text = legacy.generate(JpabGenerateEqualsAndHashCodeHandler(), "com/example/Account.java")
        assertTrue("return number != null && Objects.equals(number, that.number);" in text, text)
    }
}
