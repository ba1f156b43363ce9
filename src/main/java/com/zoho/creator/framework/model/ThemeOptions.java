package com.zoho.creator.framework.model;

/**
 * Which ui mode an application prefers: none set, always light, always dark, or the device's.
 */
public enum ThemeOptions {
    NONE, LIGHT, DARK, SYSTEM_DEFAULT
}
