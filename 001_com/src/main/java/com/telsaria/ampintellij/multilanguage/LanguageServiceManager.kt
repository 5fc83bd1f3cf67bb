/*
 * Resolves per-language service implementations registered through an extension point and caches
 * them per project, keyed by language id. Both instance getService overloads go through
 * getLanguageServices. On the first request for a language id, it instantiates every matching
 * extension and stores the list, and later requests reuse that list. The companion methods find
 * the project's manager from a PSI element and do the lookup inside a read action.
 */
package com.telsaria.ampintellij.multilanguage

import com.intellij.lang.Language
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.util.concurrent.ConcurrentHashMap

@Service
public class LanguageServiceManager(
    private val project: Project,
) {

    /**
     * Keyed by Language.id. Each value pairs the registered interface class with its instance, in
     * extension order. When no extension matches, an empty list is stored, so lookups for that
     * language return null.
     */
    private val servicesByLanguageId: MutableMap<String, List<Pair<Class<HLanguageService>, HLanguageService>>> = ConcurrentHashMap()


    public fun <T : HLanguageService> getService(
        psiFile: PsiFile,
        serviceClass: Class<T>,
    ): T? {
        val language = psiFile.language
        return getService(language, serviceClass)
    }

    public fun <T : HLanguageService> getService(
        language: Language,
        serviceClass: Class<T>,
    ): T? {


        // The first pair whose interface class equals serviceClass exactly wins. Subtypes and
        // supertypes do not match, and null means no registration.
        getLanguageServices(language).forEach { (key, impl) ->
            if (serviceClass == key)
                return impl as T
        }

        return null
    }

    /**
     * Reads without the lock first. On a miss it takes the lock and checks the map again, so
     * concurrent first calls for one id build the instances only once.
     */
    private fun getLanguageServices(language: Language): List<Pair<Class<HLanguageService>, HLanguageService>> {
        servicesByLanguageId[language.id]?.let { return it }
        return synchronized(this) {
            servicesByLanguageId[language.id] ?: (EP_NAME.extensions
                .filter { languageServiceEP -> languageServiceEP.language == language.id }
                .map { Class.forName(it.serviceInterface) as Class<HLanguageService> to createService(it) }.toList())
                .also { servicesByLanguageId[language.id] = it }
        }
    }

    private fun createService(extension: HLanguageServiceEP): HLanguageService {
        return extension.createInstance<HLanguageService>(project, extension.pluginDescriptor)
    }

    public companion object {
        protected val EP_NAME: ExtensionPointName<HLanguageServiceEP> =
            ExtensionPointName<HLanguageServiceEP>("com.telsaria.ampintellij.languageService")


        @JvmStatic
        public fun getInstance(project: Project): LanguageServiceManager {
            return project.getService(LanguageServiceManager::class.java)
        }

        /**
         * Reading the element's project and language happens inside a read action, which PSI
         * access requires away from the event thread.
         */
        @JvmStatic
        public fun <T : HLanguageService> getService(
            psiElement: PsiElement,
            serviceClass: Class<T>,
        ): T? = runReadAction {
            getInstance(psiElement.project).getService(psiElement.language, serviceClass)
        }

        public inline fun <reified T : HLanguageService> getService(psiElement: PsiElement): T? =
            getService(psiElement, T::class.java)

        @Suppress("NOTHING_TO_INLINE")
        public inline fun <reified T : HLanguageService> isSupported(psiElement: PsiElement): Boolean {
            return getService<T>(psiElement) != null
        }

    }


}
