package com.telsaria.ampintellij.util

import com.google.common.base.CaseFormat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.intellij.openapi.util.text.StringUtil
import java.util.stream.IntStream

val String.ellipsis get() = this + '\u2026'
fun String.surround(sym: Char) = "$sym$this$sym"
/**
 * Requires length above 1, so a lone "\"" is not surrounded and surroundIfNot turns it into three
 * quotes.
 */
fun String.isSurrounded(sym: Char) = length > 1 && this.first() == sym && this.last() == sym
fun String.surroundIfNot(sym: Char) = if (this.isSurrounded(sym)) this else this.surround(sym)
val String.doubleQuoted get() = this.surround('"')

/**
 * If this string occurs in [container], returns a string resembling this one but not present in [container].
 * @param mapper a function that produces candidate strings to search for in [container].
 * By default the nth candidate is this string followed by n itself (`"str1"`, `"str2"`, `"str3"`, etc.)
 */
fun String.ensureUniqueIn(container: Iterable<String>, mapper: (Int) -> String = { this + it }) =
    if (this in container) generateSequence(1, Int::inc).map(mapper).first { it !in container }
    else this

/**
 * If this string doesn't satisfy [predicate], returns a string resembling this one that does.
 * @param mapper a function that produces candidate strings to search for matching [predicate].
 * By default the nth candidate is this string followed by n itself (`"str1"`, `"str2"`, `"str3"`, etc.)
 */
fun String.ensureUniqueBy(mapper: (Int) -> String = { this + it }, predicate: (String) -> Boolean) =
    if (predicate(this)) this else generateSequence(1, Int::inc).map(mapper).first(predicate)
fun String.convertCase(from: CaseFormat, to: CaseFormat) = from.converterTo(to).convert(this)

fun String.ensureExtension(extension: String): String {
    val actualExt = if (extension.startsWith('.')) extension else ".$extension"
    return if (this.endsWith(actualExt)) this else this + actualExt
}

/**
 * Replace occurrences of regex capture group [groupIndex] in the string by [params] with corresponding value 'key'.
 * If a group value is absent in map, no replacement happens.
 *
 * @sample
 * val target = "A token: {myToken}"
 * val expected = "A token: HelloWorld"
 * val actual = target.replace(Regex("""\{([a-zA-Z0-9_-]+)}"""), mapOf("myToken" to "HelloWorld"))
 */
fun String.replace(regex: Regex, params: Map<String, String>, groupIndex: Int = 1): String {
    // A group that did not participate, or a key missing from params, leaves the whole match text
    // unchanged.
    return this.replace(regex) { result ->
        result.groups[groupIndex]
            ?.value
            ?.let {
                params[it]
            }
            ?: result.value
    }
}

fun String.decapitalize() =
    if (this.isNotEmpty()) this[0].lowercase() + substring(1) else this

fun String.splitToWords() = split(Regex("(?=\\p{Upper})"))

val String.humanizedCaption: String
    get() = capitalize().splitToWords().joinToString(" ") {
        // Words are matched lowercase, so "ldapUrl" becomes "LDAP URL".
        when (it.lowercase()) {
            "url" -> "URL"
            "dn" -> "DN"
            "ldap" -> "LDAP"
            else -> it.trim()
        }
    }.trim()

val String.enumCaption: String
    get() = this.replace("_", " ").lowercase().capitalize()

fun String.capitalize(): String = StringUtil.capitalize(this)

fun String.capitalizeWords() = split(" ").joinToString(" ") { it.capitalize() }

/**
 * Replace all characters but latin letters and digits.
 */
fun String.replaceNonAlphaNumeric(replacement: String = ""): String {
    val regex = Regex("[^A-Za-z0-9]")
    return replace(regex, replacement)
}

fun String?.orIfEmpty(defaultValue: String): String = StringUtil.defaultIfEmpty(this, defaultValue)

fun String.unpluralize() = StringUtil.unpluralize(this) ?: this

private val camelCasePattern = Regex("\\b[a-z]+\\w*")
/**
 * matches() needs the whole string, so "fooBar" matches but "FooBar" does not.
 */
fun String.isCamelCase() = camelCasePattern.matches(this)

fun String.splitWithRanges(vararg delimiters: Char): Sequence<Pair<String, IntRange>> {
    val userDelimiters = delimiters.joinToString("")
    // Delimiters go into a regex character class quoted, so ']', '\\', '^' or '-' stand for
    // themselves; with none the whole text is one run. Ranges are the index ranges of each
    // delimiter-free run.
    return Regex(if (userDelimiters.isEmpty()) "(?s).+" else "[^${Regex.escape(userDelimiters)}]+")
        .findAll(this)
        .map { match -> match.value to match.range }
}

/**
 * Also accepts the constant names, e.g. "MAX_VALUE" gives 2147483647; any text parseInt rejects
 * gives null.
 */
fun String.toIntOrNull(): Int? =
    when (this) {
        "Integer.MAX_VALUE", "MAX_VALUE" -> Int.MAX_VALUE
        "Integer.MIN_VALUE", "MIN_VALUE" -> Int.MIN_VALUE
        else -> try {
            Integer.parseInt(this)
        } catch (err: Throwable) {
            null
        }
    }

fun IntStream.any(c: Char) = anyMatch { it == c.toInt() }
fun IntStream.anyMatch(predicate: (Char) -> Boolean) = anyMatch { predicate(it.toChar()) }
fun IntStream.none(c: Char) = noneMatch { it == c.toInt() }
fun IntStream.noneMatch(predicate: (Char) -> Boolean) = noneMatch { predicate(it.toChar()) }

fun String.indexOfOrNull(c: Char): Int? = indexOf(c).let { if (it != -1) it else null }

inline fun <reified T> String.parseJson(gson: Gson): T =
    gson.fromJson<T>(this, object : TypeToken<T>() {}.type)

fun String.replacePrefix(value: String, newValue: String = ""): String =
    if (startsWith(value)) replaceFirst(value, newValue) else this
