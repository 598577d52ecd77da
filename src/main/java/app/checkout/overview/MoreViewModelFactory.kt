package app.checkout.overview

/** The More tab's view-model factory type; the tab's view model is built by its base fragment's factory. */
class MoreViewModelFactory
