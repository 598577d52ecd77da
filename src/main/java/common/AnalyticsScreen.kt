package common

/** The screens a base fragment names for tracking. */
enum class AnalyticsScreen {
    MORE
}
