/*
 * Names the help tips for moving, annotating, rotating and zooming a model and for moving an
 * annotation.
 */
package com.zoho.creator.ui.ar.model

enum class ARHelpTip {
    MOVE_MODEL, ANNOTATE_MODEL, ROTATE_MODEL, ZOOM_MODEL, MOVE_ANNOTATION
}
