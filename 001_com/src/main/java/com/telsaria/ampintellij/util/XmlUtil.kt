/*
 * Extension helpers for editing attributes of XML tags and for hooking PSI reference providers
 * onto XML attribute values. The pattern builders match an attribute value whose grandparent is a
 * tag with a given local name. The registrar helpers build such a pattern and wrap a plain lambda
 * into a PsiReferenceProvider. Attribute writes either run inside a write command or escape XML
 * entities first.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.util.text.StringUtil
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.StandardPatterns
import com.intellij.patterns.StringPattern
import com.intellij.patterns.XmlPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag
import com.intellij.util.ProcessingContext

fun XmlTag.setAttributeUnderWriteAction(attrName: String, value: String?) {
    // The containing file is read under a read action, and the write command action makes the
    // attribute change allowed and undoable as one command.
    WriteCommandAction.writeCommandAction(project, runReadAction { containingFile })
        .run { setAttribute(attrName, value) }
}

fun XmlTag.setAttributeEscape(attrName: String, value: String?) {
    // A null value stays null and skips escaping, so it reaches setAttribute unchanged.
    val escaped = value?.run { StringUtil.escapeXmlEntities(this) }
    setAttribute(attrName, escaped)
}

/**
 * The super-parent depth is 2 because an attribute value's parent is the attribute and the
 * attribute's parent is the tag.
 */
fun xmlAttributeValuePattern(tagName: String, vararg attrNames: String) =
    XmlPatterns.xmlAttributeValue(*attrNames)
        .withSuperParent(2, XmlPatterns.xmlTag().withLocalName(tagName))

/**
 * The attribute name is matched by a pattern the caller refines from a bare string pattern, for
 * example { it.startsWith("on") }, instead of a fixed list of names.
 */
fun xmlAttributeValuePattern(tagName: String, attrNamePattern: (StringPattern) -> StringPattern) =
    XmlPatterns.xmlAttributeValue()
        .withLocalName(attrNamePattern(StandardPatterns.string()))
        .withSuperParent(2, XmlPatterns.xmlTag().withLocalName(tagName))

fun PsiReferenceRegistrar.registerXmlAttributeValueReferences(
    tagName: String,
    vararg attrNames: String,
    provider: (XmlAttributeValue) -> Collection<PsiReference>
) = xmlAttributeValuePattern(tagName, *attrNames)
    .let { registerXmlAttributeValueReferences(pattern = it, provider = provider) }

fun PsiReferenceRegistrar.registerXmlAttributeValueReferences(
    pattern: ElementPattern<XmlAttributeValue>,
    provider: (XmlAttributeValue) -> Collection<PsiReference>
) = registerReferenceProvider(pattern, object : PsiReferenceProvider() {
    // Anything that is not an XmlAttributeValue yields no references, and the provider's
    // collection is copied into the array the API expects.
    override fun getReferencesByElement(
        element: PsiElement,
        context: ProcessingContext
    ): Array<out PsiReference> = when (element) {
        is XmlAttributeValue -> provider(element).toTypedArray()
        else -> PsiReference.EMPTY_ARRAY
    }
})
