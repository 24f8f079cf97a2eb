package com.cy.common.base.reporter.bean

/**
 * Values put into a report url's __MACRO__ placeholders.
 */
class GUrlMacros(val values: Map<String, String>) {
    fun apply(url: String): String = values.entries.fold(url) { u, e -> u.replace("__${e.key}__", e.value) }
}
