/*
 * A suspending block over StoreSignupViewModel that fetches the countries and publishes them with
 * postValue, so it can run on any coroutine dispatcher.
 */
package common

import com.app.tgtg.activities.tabmorestuff.storelogin.storesignup.StoreSignupCountryFragment
import com.app.tgtg.activities.tabmorestuff.storelogin.storesignup.StoreSignupViewModel
import kotlinx.coroutines.CoroutineScope

/** Loads the countries into the model; with none chosen yet, the first is chosen. */
class LoadCountriesBlock(private val model: StoreSignupViewModel, completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.userRepository.getCountries().onSuccess { countries ->
            if (model.selectedCountry == null) {
                // An earlier pick is kept; getOrNull leaves the selection null when the list has
                // no entry at DEFAULT_INDEX.
                model.selectedCountry = countries.getOrNull(StoreSignupCountryFragment.DEFAULT_INDEX)
            }
            // Posted after the default pick, so observers already see selectedCountry set; a
            // failed fetch posts nothing.
            model.countries.postValue(countries)
        }
    }
}
