// Stand-in for ZXing's DataMatrix HighLevelEncoder.lookAheadTest (package-private), called through reflection.
package ak

import com.google.zxing.datamatrix.encoder.HighLevelEncoder

object c_2 {
    private val lookAhead = HighLevelEncoder::class.java
        .getDeclaredMethod("lookAheadTest", CharSequence::class.java, Int::class.java, Int::class.java)
        .apply { isAccessible = true }

    /**
     * Any exception lookAheadTest throws arrives wrapped in InvocationTargetException, unlike a
     * direct call to ZXing's method.
     */
    @JvmStatic
    fun K(msg: CharSequence, startpos: Int, currentMode: Int): Int = lookAhead.invoke(null, msg, startpos, currentMode) as Int
}
