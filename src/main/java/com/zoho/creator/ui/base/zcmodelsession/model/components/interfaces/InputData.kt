package com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces

/**
 * What a screen passes to its ClientHelper to build the UI model of a component (for a report,
 * the loaded report info).
 */
interface InputData
