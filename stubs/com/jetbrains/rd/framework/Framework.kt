// Stand-in for the protocol framework, not the real library.
package com.jetbrains.rd.framework

import com.jetbrains.rd.framework.base.RdExtBase
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlin.reflect.KClass

class AbstractBuffer(bytes: ByteArray = ByteArray(0)) {
    private val written = ByteArrayOutputStream()
    private val output = DataOutputStream(written)
    private val input = DataInputStream(ByteArrayInputStream(bytes))

    fun writeInt(value: Int) = output.writeInt(value)
    fun readInt() = input.readInt()
    fun writeLong(value: Long) = output.writeLong(value)
    fun readLong() = input.readLong()
    fun writeString(value: String) = value.toByteArray().let { writeInt(it.size); output.write(it) }
    fun readString() = String(input.readNBytes(readInt()))
    fun getArray(): ByteArray = written.toByteArray()
}

fun AbstractBuffer.writeBool(value: Boolean) = writeInt(if (value) 1 else 0)
fun AbstractBuffer.readBool() = readInt() != 0

data class RdId(val hash: Long)

class SerializationCtx(val serializers: ISerializers)

interface ISerializer<T> {
    fun read(ctx: SerializationCtx, buffer: AbstractBuffer): T
    fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: T)
}

interface IMarshaller<T> : ISerializer<T> {
    val _type: KClass<*>
    val id: RdId
}

interface IAbstractDeclaration<T>

class AbstractPolymorphic<T : Any>(private val declaration: IAbstractDeclaration<T>) : ISerializer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = ctx.serializers.readPolymorphic(ctx, buffer, declaration) as T
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: T) = ctx.serializers.writePolymorphic(ctx, buffer, value)
}

object FrameworkMarshallers {
    val Int = serializer(AbstractBuffer::readInt, AbstractBuffer::writeInt)
    val Bool = serializer(AbstractBuffer::readBool, AbstractBuffer::writeBool)
}

private fun <T> serializer(reader: (AbstractBuffer) -> T, writer: (AbstractBuffer, T) -> Unit) = object : ISerializer<T> {
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = reader(buffer)
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: T) = writer(buffer, value)
}

fun <T> ISerializer<T>.list(): ISerializer<List<T>> = object : ISerializer<List<T>> {
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = List(buffer.readInt()) { this@list.read(ctx, buffer) }
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: List<T>) {
        buffer.writeInt(value.size)
        value.forEach { this@list.write(ctx, buffer, it) }
    }
}

interface ISerializers {
    fun register(marshaller: IMarshaller<*>)
    fun readPolymorphic(ctx: SerializationCtx, buffer: AbstractBuffer, abstractDeclaration: IAbstractDeclaration<*>? = null): Any?
    fun writePolymorphic(ctx: SerializationCtx, buffer: AbstractBuffer, value: Any)
}

// A value is read as whatever type is registered under its id.
class Serializers : ISerializers {
    private val marshallers = mutableListOf<IMarshaller<*>>()

    override fun register(marshaller: IMarshaller<*>) {
        marshallers += marshaller
    }

    /**
     * abstractDeclaration is ignored in this stub, so an unknown id always fails. The library
     * instead reads a value whose id has no registered marshaller through the abstract
     * declaration, and fails only when none is given.
     */
    override fun readPolymorphic(ctx: SerializationCtx, buffer: AbstractBuffer, abstractDeclaration: IAbstractDeclaration<*>?): Any? {
        val id = RdId(buffer.readLong())
        return (marshallers.find { it.id == id } ?: error("No marshaller registered for $id")).read(ctx, buffer)
    }

    @Suppress("UNCHECKED_CAST")
    override fun writePolymorphic(ctx: SerializationCtx, buffer: AbstractBuffer, value: Any) {
        val marshaller = marshallers.find { it._type == value::class } as IMarshaller<Any>? ?: error("No marshaller registered for ${value.javaClass.name}")
        buffer.writeLong(marshaller.id.hash)
        marshaller.write(ctx, buffer, value)
    }
}

interface IProtocol {
    val serializers: ISerializers
    fun <T : RdExtBase> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T
    fun bind(location: String, receive: (SerializationCtx, AbstractBuffer) -> Unit)
    fun send(location: String, write: (SerializationCtx, AbstractBuffer) -> Unit)
}

// Protocol(other) joins two ends in memory.
class Protocol(other: Protocol? = null) : IProtocol {
    private var peer: Protocol? = other?.also { it.peer = this }
    private val extensions = HashMap<KClass<*>, RdExtBase>()
    private val entities = HashMap<String, (SerializationCtx, AbstractBuffer) -> Unit>()
    override val serializers = Serializers()

    @Suppress("UNCHECKED_CAST")
    override fun <T : RdExtBase> getOrCreateExtension(clazz: KClass<T>, create: () -> T) =
        extensions.getOrPut(clazz) { create().also { it.bind(this, clazz.simpleName!!) } } as T

    override fun bind(location: String, receive: (SerializationCtx, AbstractBuffer) -> Unit) {
        entities[location] = receive
    }

    override fun send(location: String, write: (SerializationCtx, AbstractBuffer) -> Unit) {
        val bytes = AbstractBuffer().also { write(SerializationCtx(serializers), it) }.getArray()
        peer?.run { entities[location]?.invoke(SerializationCtx(serializers), AbstractBuffer(bytes)) }
    }
}
