/*
 * Adapts MotionLayout's listener to two callbacks, dropping progress and trigger events.
 */
package util

import androidx.constraintlayout.motion.widget.MotionLayout

/** Runs [onStarted] when a motion transition starts and [onCompleted] when it ends. */
class TransitionListenerAdapter(private val onStarted: () -> Unit, private val onCompleted: () -> Unit) :
    MotionLayout.TransitionListener {
    /**
     * Start and end ids are ignored, so every transition triggers onStarted.
     */
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) = onStarted()

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
    }

    /**
     * Runs for every completion, whatever currentId the transition ended on.
     */
    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) = onCompleted()

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
    }
}
