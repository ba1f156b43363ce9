package com.zoho.creator.framework.utils.parser.components.report.model;

/**
 * The request a parsed data response answers; it tells the model helper whether to replace or
 * append the records held.
 */
public abstract class DataState {
}
