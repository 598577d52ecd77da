// Stand-in for WorkManager's Configuration, its Builder and Provider under their shrunk names.
package androidx.work

class a_2(builder: a_3) {
    @JvmField
    val configuration: Configuration = Configuration.Builder().apply { builder.a?.let { setWorkerFactory(it) } }.build()

    class a_3 {
        @JvmField
        var a: WorkerFactory? = null
    }

    interface b_2 : Configuration.Provider {
        fun b(): a_2

        override fun getWorkManagerConfiguration(): Configuration = b().configuration
    }
}
