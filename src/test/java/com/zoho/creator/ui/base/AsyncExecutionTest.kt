/*
 * Runs executeAsync from a view model's scope and checks what a resumed activity sees through the
 * LiveData helpers. Shown are the LOADING-then-terminal status sequence, errors sent to a
 * caller-given LiveData with a null result, and one-shot events. The latches make the work wait
 * until LOADING has been delivered, and runInViewModel keeps the main looper moving so those
 * deliveries happen.
 */
package com.zoho.creator.ui.base

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observeUntilComplete
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** executeAsync run from a view model's scope, observed by a screen through the LiveData extensions. */
@RunWith(RobolectricTestRunner::class)
class AsyncExecutionTest {

    /**
     * setup() takes the activity to resumed, so observers using it as owner are active and get
     * values.
     */
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val viewModel = BaseViewModel(screen.application)

    /**
     * Launches the block in viewModelScope and idles the main looper until the job completes, so
     * main-thread posts are delivered while the work waits. The sleep keeps the loop from spinning
     * hard, and the last idle flushes posts made at completion. Returns null if the block never
     * set a result.
     */
    private fun <T> runInViewModel(block: suspend () -> T): T? {
        var result: T? = null
        val job = viewModel.viewModelScope.launch { result = block() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    /** The work waits until the screen has seen LOADING, which a fast result would otherwise overwrite before delivery. */
    @Test
    fun screenResourceGoesFromLoadingToSuccess() {
        val seen = mutableListOf<ResourceStatus>()
        val loadingSeen = CountDownLatch(1)
        // Each emission is recorded, and the first (LOADING) releases the latch that the work
        // waits on.
        viewModel.screenResource.observeUntilComplete(screen) { seen.add(it.status); loadingSeen.countDown() }
        val properties = viewModel.asyncProperties { }
        // Called with the screen, executeAsync returns the block's value.
        assertEquals("done", runInViewModel { executeAsync(screen, properties) { loadingSeen.await(5, TimeUnit.SECONDS); "done" } })
        assertEquals(listOf(ResourceStatus.LOADING, ResourceStatus.SUCCESS), seen)
        // After SUCCESS, observeUntilComplete has removed its observer.
        assertFalse(viewModel.screenResource.hasObservers())
    }

    @Test
    fun failureGoesToTheCallsOwnLiveDataAsErrorAndGivesNull() {
        val liveData = MutableLiveData<Resource<String>>()
        val seen = mutableListOf<Resource<String>>()
        val loadingSeen = CountDownLatch(1)
        liveData.observeUntilComplete(screen) { seen.add(it); loadingSeen.countDown() }
        // Given its own LiveData, the call posts LOADING and then ERROR there, carrying the thrown
        // ZCException, and returns null.
        assertNull(runInViewModel {
            screen.executeAsync(viewModel.asyncProperties { }, liveData) { loadingSeen.await(5, TimeUnit.SECONDS); throw ZCException("refused", 2) }
        })
        assertEquals(listOf(ResourceStatus.LOADING, ResourceStatus.ERROR), seen.map { it.status })
        assertEquals("refused", seen[1].zcException!!.message)
        // The view model's screenResource is never set when a separate LiveData is passed.
        assertNull(viewModel.screenResource.value)
    }

    @Test
    fun eventReachesOnlyTheFirstScreenThatHandlesIt() {
        val event = MutableLiveData<ViewModelEvent<String>>()
        val seen = mutableListOf<String>()
        // The first observer takes the event when it is set.
        event.observerEvent(screen) { seen.add("first $it") }
        event.value = ViewModelEvent("saved")
        // Registered after the event was handled, the second observer gets nothing, though
        // peekContent still reads the content.
        event.observerEvent(screen) { seen.add("second $it") }
        assertEquals(listOf("first saved"), seen)
        assertEquals("saved", event.value!!.peekContent())
    }
}
