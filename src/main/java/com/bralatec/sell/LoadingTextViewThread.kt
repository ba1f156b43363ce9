/*
 * Animates a loading label by showing the text with zero to three trailing dots, changing every
 * 400 ms on the dashboard fragment, until stopThread is called.
 */
package com.bralatec.sell

class LoadingTextViewThread(private var text: String) : Thread() {

    @Volatile
    private var isInteruptionOcuured = false


    override fun run() {
        try {

            // The flag is checked only between full cycles, so up to four more updates can follow
            // stopThread.
            while (isInteruptionOcuured == false) {
                for (i in 0..3) {
                    when (i) {
                        0 -> sendTextToUI(text)
                        1 -> sendTextToUI(text + ".")
                        2 -> sendTextToUI(text + "..")
                        3 -> sendTextToUI(text + "...")
                    }
                    sleep(400)
                }
            }
        } catch (e: Exception) {
            // An interrupt during sleep ends the thread here.
            e.printStackTrace()
        }

    }


    private fun sendTextToUI(text: String) {

        var fragment = CreatorDashboardFragment.fragmentInstance

        // Skips updates while no fragment exists or it is not attached.
        if (fragment != null && fragment.isAdded) {
            fragment.setTextToLoading(text)
        }

    }

    fun stopThread() {
        isInteruptionOcuured = true
    }
}
