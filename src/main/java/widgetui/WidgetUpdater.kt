/*
 * Translates the favourites WidgetState into the FavouritesWidgetState that AppHelpers draws into
 * one widget id.
 */
package widgetui

import android.appwidget.AppWidgetManager
import android.content.Context
import app.navigation.AppHelpers
import favourites.WidgetState
import widgetstate.FavouritesWidgetState

/** Draws a widget's state with the favourites widget layouts. */
object WidgetUpdater {
    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, state: WidgetState) =
        AppHelpers.updateFavouritesWidget(context, appWidgetManager, appWidgetId, when (state) {
            // The when is an argument value, so it must cover every WidgetState; any new state
            // needs a branch here.
            WidgetState.LoggedOut -> FavouritesWidgetState.NoUser
            WidgetState.Business -> FavouritesWidgetState.MyStoreUser
            is WidgetState.Favourites -> FavouritesWidgetState.Content(state.items, lastUpdated = state.currentTime)
            WidgetState.NoFavourites -> FavouritesWidgetState.NoFavourites
            // Empty and Error both show the no-internet view; a Message's content is dropped and
            // NothingAvailable shown instead.
            WidgetState.Empty, WidgetState.Error -> FavouritesWidgetState.NoInternet
            is WidgetState.Message -> FavouritesWidgetState.NothingAvailable
        })
}
