package com.bralatec.sell.sectionlist

/**
 * Sealed, so all implementations share this module and package, letting a when cover every case.
 */
sealed interface ErrorData
