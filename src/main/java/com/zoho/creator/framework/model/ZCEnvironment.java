package com.zoho.creator.framework.model;

/**
 * The environment of an application an API call works on.
 */
public enum ZCEnvironment {
    PRODUCTION, DEVELOPMENT, STAGE
}
