package base

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Builds a screen's view model from the app's single instances, by constructor parameter type; its
 * SavedStateHandle starts with the screen's intent extras or fragment arguments.
 */
class ViewModelFactory(owner: SavedStateRegistryOwner, defaultArgs: Bundle?, private val context: Context) :
    AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        val constructor = modelClass.constructors.single()
        val args = constructor.parameterTypes.map {
            if (it == SavedStateHandle::class.java) handle else AppInstances.provide(it, context)
        }
        return modelClass.cast(constructor.newInstance(*args.toTypedArray()))!!
    }
}
