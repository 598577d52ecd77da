// Stand-in for WorkManager's ExistingPeriodicWorkPolicy under its shrunk name.
package l5

typealias d_2 = androidx.work.ExistingPeriodicWorkPolicy
