// Stand-in for the platform's scratch files: a new file in the scratches folder of the IDE's config folder, of the language it is created with.
package com.intellij.ide.scratch

import com.intellij.core.CoreFileTypeRegistry
import com.intellij.lang.Language
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.fileTypes.UnknownFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.StandardFileSystems
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

class ScratchRootType private constructor() {

    /** Creates the file with the text under a name not yet taken (`name.ext`, `name_1.ext`, ...). */
    fun createScratchFile(project: Project?, fileName: String, language: Language?, text: String): VirtualFile? {
        val folder = File(PathManager.getConfigPath(), "scratches").apply { mkdirs() }
        val file = generateSequence(0) { it + 1 }
            .map { if (it == 0) File(folder, fileName) else File(folder, "${FileUtil.getNameWithoutExtension(fileName)}_$it.${FileUtil.getExtension(fileName)}") }
            .first { it.createNewFile() }
        file.writeText(text)
        // the IDE gives a scratch file its language whatever the extension: here its extension is taken to mean that language
        val registry = FileTypeRegistry.getInstance()
        if (language != null && registry.getFileTypeByFileName(file.name) == UnknownFileType.INSTANCE) {
            (registry as CoreFileTypeRegistry).registerFileType(language.associatedFileType ?: PlainTextFileType.INSTANCE, file.extension)
        }
        return StandardFileSystems.local().refreshAndFindFileByPath(file.path)
    }

    companion object {
        private val instance = ScratchRootType()

        @JvmStatic
        fun getInstance(): ScratchRootType = instance
    }
}
