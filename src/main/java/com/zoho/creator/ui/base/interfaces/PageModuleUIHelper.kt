package com.zoho.creator.ui.base.interfaces

/**
 * Registered by the app for the page module; it has no hooks yet.
 */
interface PageModuleUIHelper
