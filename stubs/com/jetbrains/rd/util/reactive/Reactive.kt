// Stand-in for the protocol framework, not the real library.
package com.jetbrains.rd.util.reactive

interface ISignal<T> {
    fun fire(value: T)
    /**
     * There is no Lifetime argument here, so a handler is never removed; the library's advise
     * takes a Lifetime and drops the handler when it ends.
     */
    fun advise(handler: (T) -> Unit)
}

interface IOptProperty<T> {
    val valueOrNull: T?
    fun set(value: T)
    fun advise(handler: (T) -> Unit)
}

interface IMutableViewableMap<K, V : Any> : MutableMap<K, V> {
    fun advise(handler: (K, V?) -> Unit)
}
