// Stand-in for the protocol framework, not the real library.
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

interface ISerializersOwner {
    fun register(serializers: ISerializers) = registerSerializersCore(serializers)
    fun registerSerializersCore(serializers: ISerializers)
}

interface IRdBindable : IPrintable {
    fun bind(protocol: IProtocol, location: String)
    fun deepClone(): IRdBindable
}

abstract class RdExtBase : IRdBindable {
    enum class ExtThreadingKind { Default }

    open val extThreading: ExtThreadingKind get() = ExtThreadingKind.Default
    abstract val serializersOwner: ISerializersOwner
    abstract val serializationHash: Long
    val bindableChildren = mutableListOf<Pair<String, IRdBindable>>()

    override fun bind(protocol: IProtocol, location: String) {
        serializersOwner.register(protocol.serializers)
        for ((name, child) in bindableChildren) child.bind(protocol, "$location.$name")
    }
}

abstract class RdReactiveBase : IRdBindable {
    private var sender: ((SerializationCtx, AbstractBuffer) -> Unit) -> Unit = {}

    override fun bind(protocol: IProtocol, location: String) {
        protocol.bind(location, ::receive)
        sender = { protocol.send(location, it) }
    }

    protected fun send(write: (SerializationCtx, AbstractBuffer) -> Unit) = sender(write)
    protected abstract fun receive(ctx: SerializationCtx, buffer: AbstractBuffer)
}

@Suppress("UNCHECKED_CAST")
fun <T> T.deepClonePolymorphic(): T = if (this is IRdBindable) deepClone() as T else this
