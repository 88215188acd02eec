/*
 * Gives the model's three abstract classes concrete kinds whose companions are their marshallers
 * under fixed ids, then drives one in-memory connection. connect registers those marshallers on
 * both ends before anything is sent. main advises handlers on the client's luxModel first and then
 * changes the server's, so each change prints as it arrives. readBack round-trips a value through
 * bytes.
 */
package example

import com.jetbrains.codeWithMe.model.RdProjectViewNavigateByPath
import com.jetbrains.codeWithMe.model.SourcePositionModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.ide.model.LxAbstractComponent
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.luxModel
import com.jetbrains.rd.util.string.PrettyPrinter

// The caller's kinds of the model's abstract classes.
private inline fun <reified T : Any> marshaller(id: Long, crossinline read: (AbstractBuffer) -> T, crossinline write: (AbstractBuffer, T) -> Unit) =
    object : IMarshaller<T> {
        // Reified, so each companion reports the exact class it marshals, such as Label::class for
        // the first one.
        override val _type = T::class
        override val id = RdId(id)
        // The ctx is dropped, because these kinds hold only one string or int.
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = read(buffer)
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: T) = write(buffer, value)
    }

data class Label(val text: String) : LxAbstractComponent() {
    companion object : IMarshaller<Label> by marshaller(1, { Label(it.readString()) }, { buffer, label -> buffer.writeString(label.text) })
}

data class Click(val componentId: Int) : LxEvent() {
    companion object : IMarshaller<Click> by marshaller(2, { Click(it.readInt()) }, { buffer, click -> buffer.writeInt(click.componentId) })
}

data class FilePath(val path: String) : RdFileId() {
    companion object : IMarshaller<FilePath> by marshaller(3, { FilePath(it.readString()) }, { buffer, file -> buffer.writeString(file.path) })
}

// The two ends of one connection.
fun connect(): Pair<Protocol, Protocol> {
    val server = Protocol()
    val client = Protocol(server)
    // The companions are the marshallers. Each end needs all three, because one end writes a value
    // and the other reads it back by id.
    for (protocol in listOf(server, client)) listOf(Label, Click, FilePath).forEach(protocol.serializers::register)
    return server to client
}

fun readBack(ctx: SerializationCtx, value: Any): Any? {
    val buffer = AbstractBuffer()
    ctx.serializers.writePolymorphic(ctx, buffer, value)
    // Reading starts from a fresh buffer over the written bytes, so the result is a new object
    // rather than the one passed in.
    return ctx.serializers.readPolymorphic(ctx, AbstractBuffer(buffer.getArray()))
}

fun main() {
    val (server, client) = connect()
    val remote = client.luxModel
    // Advised before the server changes anything, so no change is missed.
    remote.components.advise { id, component -> println("components[$id] = $component") }
    remote.cleanImagesFromCache.advise { println("cleanImagesFromCache $it") }
    remote.eventToNonLuxifiedComponent.advise { println("eventToNonLuxifiedComponent $it") }
    remote.showMainWindow.advise { println("showMainWindow = $it") }

    val model = server.luxModel
    model.components[1] = Label("Hello")
    model.components[2] = Label("World")
    // Reaches the client's handler as id 2 with a null component.
    model.components.remove(2)
    model.cleanImagesFromCache.fire(listOf(1, 2))
    model.eventToNonLuxifiedComponent.fire(Click(1))
    model.showMainWindow.set(true)
    println(PrettyPrinter().also { model.print(it) })

    val ctx = SerializationCtx(server.serializers)
    println(readBack(ctx, SourcePositionModel(FilePath("src/Main.kt"), 3, 10)))
    println(readBack(ctx, RdProjectViewNavigateByPath("src/Main.kt", true)))
}
