// Stand-in for the protocol framework, not the real library.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdReactiveBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

open class RdSignal<T>(protected val valueSerializer: ISerializer<T>) : RdReactiveBase(), ISignal<T> {
    private val handlers = mutableListOf<(T) -> Unit>()

    override fun advise(handler: (T) -> Unit) { handlers += handler }

    override fun fire(value: T) {
        send { ctx, buffer -> valueSerializer.write(ctx, buffer, value) }
        applied(value)
    }

    protected open fun applied(value: T) = handlers.forEach { it(value) }
    override fun receive(ctx: SerializationCtx, buffer: AbstractBuffer) = applied(valueSerializer.read(ctx, buffer))
    override fun print(printer: PrettyPrinter) = printer.print("<signal>")
    override fun deepClone() = RdSignal(valueSerializer)
}

/**
 * Inherits advise from RdSignal, so a new handler hears only later values. The library's property
 * also calls a new handler at once with its current value when it has one.
 */
class RdOptionalProperty<T>(valueSerializer: ISerializer<T>) : RdSignal<T>(valueSerializer), IOptProperty<T> {
    var optimizeNested = false
    override var valueOrNull: T? = null
        private set

    override fun set(value: T) = fire(value)

    override fun applied(value: T) {
        valueOrNull = value
        super.applied(value)
    }

    override fun print(printer: PrettyPrinter) = valueOrNull.print(printer)
    override fun deepClone() = RdOptionalProperty(valueSerializer).also { it.valueOrNull = valueOrNull.deepClonePolymorphic() }
}

// Handlers are told the key and the new value, or null when it is removed.
class RdMap<K, V : Any>(
    private val keySerializer: ISerializer<K>,
    private val valueSerializer: ISerializer<V>,
    private val map: MutableMap<K, V> = LinkedHashMap()
) : RdReactiveBase(), IMutableViewableMap<K, V>, MutableMap<K, V> by map {
    private val handlers = mutableListOf<(K, V?) -> Unit>()

    /**
     * A new handler hears only later changes here; the library's map also replays its existing
     * entries to it.
     */
    override fun advise(handler: (K, V?) -> Unit) { handlers += handler }
    override fun put(key: K, value: V) = map[key].also { changed(key, value) }
    override fun remove(key: K) = map[key].also { changed(key, null) }

    private fun changed(key: K, value: V?) {
        send { ctx, buffer ->
            keySerializer.write(ctx, buffer, key)
            buffer.writeBool(value != null)
            if (value != null) valueSerializer.write(ctx, buffer, value)
        }
        applied(key, value)
    }

    private fun applied(key: K, value: V?) {
        if (value == null) map.remove(key) else map[key] = value
        handlers.forEach { it(key, value) }
    }

    override fun receive(ctx: SerializationCtx, buffer: AbstractBuffer) =
        applied(keySerializer.read(ctx, buffer), if (buffer.readBool()) valueSerializer.read(ctx, buffer) else null)

    override fun print(printer: PrettyPrinter) {
        printer.println("[")
        printer.indent { map.forEach { (key, value) -> key.print(this); print(" => "); value.print(this); println() } }
        printer.print("]")
    }

    override fun deepClone() = RdMap(keySerializer, valueSerializer, map.mapValuesTo(LinkedHashMap()) { it.value.deepClonePolymorphic() })
}
