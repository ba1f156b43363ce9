package com.zoho.creator.framework.model

/**
 * The translation settings of an application. translationType is "1" (device language),
 * "2" (one fixed language), "3" (the user chooses, defaultLanguage first) or "4".
 */
data class ZCTranslation(
    val translationType: String,
    val languagesList: List<LanguageConfiguration>,
    val defaultLanguage: String
) {

    /**
     * A right-to-left layout is allowed unless the language is configured with isRTL false.
     */
    fun isRTLAllowedForLanguage(languageCode: String?): Boolean {
        val configuration = languagesList.firstOrNull { it.languageText.equals(languageCode, true) }
        return configuration?.isRTL ?: true
    }

    /**
     * One language of the application; toString gives the language text.
     */
    class LanguageConfiguration(
        val languageText: String,
        val isRTL: Boolean = false,
        val isEnabledForWeb: Boolean = false
    ) {
        override fun toString(): String = languageText
    }
}
