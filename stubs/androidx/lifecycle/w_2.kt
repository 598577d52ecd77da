// Stand-in for MutableLiveData under its shrunk name: l = setValue, i = postValue, d = getValue.
package androidx.lifecycle

class w_2<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    fun l(value: T) = setValue(value)

    fun i(value: T) = postValue(value)

    fun d(): T? = getValue()
}
