package com.zoho.creator.ui.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zoho.creator.ui.base.R

/**
 * A centred progress indicator with a message under it, shown while a background task runs.
 */
class TaskProgressLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressIndicator: ProgressBar
    private val messageTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.task_progress_ui_layout, this, true)
        progressIndicator = findViewById<ProgressBar>(R.id.progress_indicator)!!
        messageTextView = findViewById<TextView>(R.id.loader_textview)!!
    }

    /**
     * Shows the spinning indicator with the message; an empty or null message hides the text.
     */
    fun showIndeterminateLoader(message: String?) {
        progressIndicator.isIndeterminate = true
        progressIndicator.visibility = View.VISIBLE
        messageTextView.text = message
        messageTextView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
