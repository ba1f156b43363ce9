/*
 * Lists the three actions that can be taken on an annotation: add, edit and delete.
 */
package com.zoho.creator.ui.ar.model

enum class AnnotationActionType {
    ADD, EDIT, DELETE
}
