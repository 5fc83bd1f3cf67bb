/*
 * Models a file-backed set of properties and its shared helpers: profile detection from the file
 * name, relaxed key matching, list rendering and editing. Reads go through findProperty, which
 * scans properties under a read action. The setProperty, updateOrDeleteProperty and
 * updatePropertyIfNotExists helpers run their edits inside project.write, creating, updating or
 * deleting properties. Building sources is delegated to the PropertySourceFactory chosen for each
 * file.
 */
package com.telsaria.ampintellij.properties

import com.telsaria.ampintellij.util.write
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.ProjectLevelVcsManager
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBLabel
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.swing.Icon

interface PropertySource {
    companion object {
        /**
         * The whole file name must match, so application-dev.yml gives profile dev and
         * application_dev_test.yaml gives dev_test, while plain application.properties does not
         * match and has a null profile.
         */
        private val PROFILE_PATTERN: Pattern = Pattern.compile("application[-_](.*?).(properties|yaml|yml)$")

        val renderer: SimpleListCellRenderer<PropertySource> = SimpleListCellRenderer.create { label, source, index -> renderLabel(label, source, index) }

        fun getProfileName(psiFile: PsiFile): String? {
            val matcher: Matcher = PROFILE_PATTERN.matcher(psiFile.name)
            return if (matcher.matches()) {
                matcher.group(1)
            } else null
        }

        /**
         * Returns an empty list when no factory is found for the file.
         */
        fun create(file: PsiFile): List<PropertySource> = PropertySourceFactory.getInstance(file.project, file)
                ?.getPropertySources(file) ?: emptyList()

        @Deprecated(
                "Used only in legacy code. Should be replaced if possible.",
                ReplaceWith("create(psiFile)")
        )
        fun createLegacy(file: PsiFile): PropertySource? {
            return PropertySourceFactory.getInstance(file.project, file)?.getPropertySource(file)
        }

        // Keys match if equal, or if prefixes are equal and the last segments match ignoring '-', '_' and case
        fun isTheSamePropertyKey(configurationPropertyName: String, propertyName: String): Boolean {
            if (configurationPropertyName == propertyName)
                return true
            // Keys without a dot use their whole name as the prefix, so they match only when
            // equal. Example: server.max-http-header-size and server.maxHttpHeaderSize share the
            // prefix server, and both last segments relax to maxhttpheadersize ignoring case, so
            // they match.
            val currConfigPropertyPrefix = configurationPropertyName.substringBeforeLast('.')
            val propertyPrefix = propertyName.substringBeforeLast('.')
            if (currConfigPropertyPrefix != propertyPrefix)
                return false
            val currConfigPropertyPostfix = configurationPropertyName.substringAfterLast('.')
            val propertyPostfix = propertyName.substringAfterLast('.')
            val relaxedCurrConfigPropertyPostfix = convertNameToRelaxedName(currConfigPropertyPostfix)
            val relaxedPropertyPostfix = convertNameToRelaxedName(propertyPostfix)
            return relaxedCurrConfigPropertyPostfix.equals(relaxedPropertyPostfix, true)
        }

        private fun convertNameToRelaxedName(name: String): String {
            return name.replace("-", "")
                    .replace("_", "")
        }

        private fun renderLabel(label: JBLabel, source: PropertySource?, index: Int) {
            if (source == null) return
            val file = source.file?: return
            val vcsRoot = ProjectLevelVcsManager.getInstance(source.project).getVcsRootObjectFor(file.virtualFile)
            // Example: for a file at src/main/resources/application.yml under a VCS root, the
            // label reads the visible name followed by (src/main/resources). Without a VCS root,
            // only the name is shown.
            var path: String? = null
            if (vcsRoot != null) {
                path = VfsUtilCore.getRelativePath(file.virtualFile, vcsRoot.path)?.substringBeforeLast('/')
            }
            label.text = StringBuilder().apply {
                append(source.visibleName)
                if (!path.isNullOrEmpty()) append(" ($path)")
            }.toString()
            label.icon = source.icon
        }
    }

    val project: Project
    val file: PsiFile?
    val rootElement: PsiElement? get() = file
    val isValid: Boolean
    val properties: List<SpringProperty>
    val profileName: String? get() = file?.let { getProfileName(it) }
    val icon: Icon? get() = null
    val visibleName: String? get() = null
    operator fun get(key: String): String? = getPropertyValue(key)

    /**
     * The first property in list order that matches wins, so a query can find a key whose last
     * segment differs only in '-', '_' or case.
     */
    fun findProperty(key: String): SpringProperty? = runReadAction {
        properties.firstOrNull { isTheSamePropertyKey(it.key, key) }
    }

    fun getPropertyValue(key: String): String? {
        return findProperty(key)?.value
    }

    fun createProperty(key: String, value: String, position: PropertyCreationPosition = PropertyCreationPosition.LimitPosition.Last): SpringProperty?

    fun renameProperty(oldKey: String, newKey: String): SpringProperty

    /**
     * The lookup runs before the write action starts. An existing property is updated in place and
     * returned; otherwise a new one is created at position, which defaults to its corresponding
     * group.
     */
    fun setProperty(key: String, value: String, position: PropertyCreationPosition = PropertyCreationPosition.LimitPosition.CorrespondingGroup): SpringProperty? {
        val existing = findProperty(key)
        return project.write {
            if (existing == null) {
                createProperty(key, value, position)
            } else {
                existing.setValue(value)
                existing
            }
        }
    }

    /**
     * Deletes every comment node in the file, whichever property it sits next to.
     */
    fun deleteAllComments() {
        PsiTreeUtil.findChildrenOfType(file, PsiComment::class.java).forEach { it.delete() }
    }

    fun addComment(text: String, property: SpringProperty, needLineBreak: Boolean = true): PsiComment?
}

/**
 * A null source and a missing or null value both yield defaultValue.
 */
fun PropertySource?.getOrDefault(key: String, defaultValue: String): String {
    return this?.getPropertyValue(key) ?: defaultValue
}

fun PropertySource.updateOrDeleteProperty(
    key: String,
    value: String?,
    writeDefault: Boolean = false,
    defaultValue: String? = null
) {
    // Nothing to write when the property is absent and the value equals the default
    if (!writeDefault && findProperty(key) == null && value == defaultValue) {
        return
    }
    updateOrDeleteProperty(key) { value }
}

fun PropertySource.updateOrDeleteProperty(key: String, valueHolder: () -> Any?) {
    val value = valueHolder()?.toString()
    project.write {
        // A null or blank value removes the property instead of writing it, so an empty string
        // acts as a delete.
        if (!value.isNullOrBlank()) {
            setProperty(key, value)
        } else {
            findProperty(key)?.delete()
        }
    }
}

fun PropertySource.updatePropertyIfNotExists(key: String, valueHolder: () -> Any?) {
    val property = findProperty(key)
    // Acts only when the property is missing or has a null value, and the value holder is not
    // evaluated otherwise. A blank value then deletes any valueless property that was found.
    if (property?.value == null) {
        val value = valueHolder()?.toString()
        project.write {
            if (!value.isNullOrBlank()) {
                createProperty(key, value)
            } else {
                property?.delete()
            }
        }
    }
}
