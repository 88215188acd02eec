/*
 * Checks luxModel over the pair of ends from connect, changing the first end and watching the
 * second. One test asserts that every kind of change arrives in order and leaves the same state.
 * Another asserts that printing and deepClone give matching text while the clone stays unbound.
 * The last two check that values survive a round trip through bytes and that a wrong file id kind
 * fails on reading.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RdProjectViewNavigateByPath
import com.jetbrains.codeWithMe.model.SourcePositionModel
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import example.Click
import example.FilePath
import example.Label
import example.connect
import example.readBack
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame

class LuxModelTest {
    private val ends = connect()
    private val model = ends.first.luxModel
    private val remote = ends.second.luxModel
    /**
     * Uses the first end's serializers, which connect has filled with the three example kinds.
     */
    private val ctx = SerializationCtx(ends.first.serializers)

    /**
     * singleLine keeps the whole model on one line, so it compares as one string.
     */
    private fun printed(model: LuxModel) = PrettyPrinter().singleLine().also { model.print(it) }.toString()

    @Test
    fun changesReachTheOtherEnd() {
        val arrived = mutableListOf<Any?>()
        remote.components.advise { id, component -> arrived.add(id to component) }
        remote.cleanImagesFromCache.advise { arrived.add(it) }
        remote.eventToNonLuxifiedComponent.advise { arrived.add(it) }
        remote.showMainWindow.advise { arrived.add(it) }
        model.components[1] = Label("a")
        model.components[2] = Label("b")
        model.components.remove(1)
        model.cleanImagesFromCache.fire(listOf(3, 4))
        model.eventToNonLuxifiedComponent.fire(Click(3))
        model.showMainWindow.set(false)
        // A removal arrives as the key with null, after the map's puts and before the signal's
        // list.
        assertEquals("[(1, Label(text=a)), (2, Label(text=b)), (1, null), [3, 4], Click(componentId=3), false]", arrived.toString())
        assertEquals<Map<Int, LxAbstractComponent>>(mapOf(2 to Label("b")), remote.components)
        assertEquals(false, remote.showMainWindow.valueOrNull)
        // Asking twice for luxModel gives the same object.
        assertSame(remote, ends.second.luxModel)
    }

    @Test
    fun printAndDeepClone() {
        model.components[1] = Label("a")
        model.showMainWindow.set(true)
        val text = "LuxModel ( components = [ 1 => Label(text=a) ] cleanImagesFromCache = <signal> " +
            "eventToNonLuxifiedComponent = <signal> showMainWindow = true )"
        assertEquals(text, printed(model))
        
        // The clone's changes reach no one.
        val clone = model.deepClone()
        assertEquals(text, printed(clone))
        clone.components[2] = Label("b")
        clone.showMainWindow.set(false)
        // Key 2 and false went only to the clone.
        assertEquals(text, printed(model))
        assertEquals(text, printed(remote))
    }

    @Test
    fun valuesReadBackEqual() {
        val position = SourcePositionModel(FilePath("a.kt"), 3, 10)
        assertEquals(position, readBack(ctx, position))
        val navigate = RdProjectViewNavigateByPath("a.kt", true)
        assertEquals(navigate, readBack(ctx, navigate))
    }

    @Test
    fun fileIdOfAnotherTypeFailsTheCast() {
        val buffer = AbstractBuffer()
        buffer.writeInt(3)
        // The buffer gets two ints and then a polymorphic value, which is the layout
        // SourcePositionModel.read is fed here; the Label stands where a file id belongs.
        buffer.writeInt(10)
        ctx.serializers.writePolymorphic(ctx, buffer, Label("a.kt"))
        assertFailsWith<ClassCastException> { SourcePositionModel.read(ctx, AbstractBuffer(buffer.getArray())) }
    }
}
