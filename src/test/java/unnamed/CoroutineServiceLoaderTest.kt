/*
 * Checks what CoroutineServiceLoader hands to kotlinx.coroutines. It must supply exactly one main
 * dispatcher factory, whose dispatcher runs blocks on the Android main looper. It must also supply
 * exactly one exception pre-handler, built anew on each call.
 */
package unnamed

import android.os.Looper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.EmptyCoroutineContext

/**
 * MainDispatcherFactory is marked InternalCoroutinesApi, so using it needs this opt-in.
 */
@OptIn(InternalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class CoroutineServiceLoaderTest {

    @Test
    fun mainDispatcherFactoryRunsBlocksOnTheMainLooper() {
        val factories = CoroutineServiceLoader.mainDispatcherFactories().asSequence().toList()
        assertEquals(1, factories.size)
        val factory = factories[0] as MainDispatcherFactory
        val dispatcher = factory.createDispatcher(listOf(factory))
        var ran = false
        // ran becomes true only if the block runs on the main looper's thread; dispatch posts it,
        // and the idle below runs it.
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { ran = Looper.myLooper() == Looper.getMainLooper() })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }

    @Test
    fun exceptionHandlersYieldOneFreshPreHandler() {
        val first = CoroutineServiceLoader.coroutineExceptionHandlers().asSequence().toList()
        // This is the first element of a second call, compared by identity below to show that each
        // call creates new instances.
        val second = CoroutineServiceLoader.coroutineExceptionHandlers().next()
        assertEquals(1, first.size)
        val handler = first[0] as CoroutineExceptionHandler
        assertEquals("kotlinx.coroutines.android.AndroidExceptionPreHandler", handler.javaClass.name)
        assertEquals(CoroutineExceptionHandler, handler.key)
        assertTrue(handler !== second)
        // The pre-handler only forwards to the platform's pre-handler; it never rethrows.
        handler.handleException(EmptyCoroutineContext, IllegalStateException("boom"))
    }
}
