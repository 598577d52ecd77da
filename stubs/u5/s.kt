// Stand-ins for WorkManager 2.8's WorkSpec id/generation and WorkGenerationalId under their shrunk names.
package u5

class s(@JvmField val a: String, @JvmField val t: Int)

data class l_2(val workSpecId: String, val generation: Int)
