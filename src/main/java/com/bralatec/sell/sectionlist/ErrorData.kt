/*
 * Errors the section list can show, each handled by its own branch in
 * DefaultSectionListLayoutHandler.handleError.
 */
package com.bralatec.sell.sectionlist

sealed interface ErrorData

class GenericError(val message: String) : ErrorData

class WorkAppSetupInCompleteError : ErrorData

class ZCExceptionError(val exception: com.zoho.creator.framework.exception.ZCException, val asyncProperties: com.zoho.creator.ui.base.AsyncProperties) : ErrorData
