// Stands in for lifecycle's MutableLiveData under its shrunk name, with its setters and getter as the code calls them.
package androidx.lifecycle

class w_2<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    fun l(value: T) = setValue(value)

    fun i(value: T) = postValue(value)

    fun d(): T? = getValue()
}
