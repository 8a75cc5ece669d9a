package com.solberex.app.ui.profile

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the suspended state of ProfileActivity.uploadToServer between resumptions.
internal class UploadToServerContinuation(
    private val activity: ProfileActivity,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * The spill fields keep locals alive across suspension.
     */
    @JvmField
    var intSpill: Int = 0
    @JvmField
    var spill0: Any? = null
    @JvmField
    var spill1: Any? = null
    @JvmField
    var spill2: Any? = null
    @JvmField
    var spill3: Any? = null
    @JvmField
    var label: Int = 0
    @JvmField
    var resultValue: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.resultValue = result
        // Setting the sign bit on label tells uploadToServer this is a resumption; resultValue
        // carries the resumed result.
        this.label = label or Int.MIN_VALUE
        return activity.uploadToServer(0, this)
    }
}
