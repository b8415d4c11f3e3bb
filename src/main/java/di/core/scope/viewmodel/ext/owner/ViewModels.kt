/*
 * Looks up view models through the owner's ViewModelProvider, so the same owner and class return
 * the same instance until the owner's store is cleared.
 */
package di.core.scope.viewmodel.ext.owner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass

object ViewModels {
    /** The owner's view model of that class (qualifier and parameters are unused). */
    @JvmStatic
    fun <T : ViewModel> getViewModel(owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Any?, parameters: Any?): T =
        ViewModelProvider(owner)[clazz.java]
}
