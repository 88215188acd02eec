// Stand-in for the protocol framework, not the real library.
package com.jetbrains.rd.util.string

interface IPrintable {
    fun print(printer: PrettyPrinter)
}

fun Any?.print(printer: PrettyPrinter) = if (this is IPrintable) print(printer) else printer.print(toString())

// singleLine() puts all lines on one.
class PrettyPrinter {
    private val text = StringBuilder()
    private var depth = 0
    private var lineStarted = false
    private var singleLine = false

    fun singleLine() = apply { singleLine = true }

    fun print(value: String) {
        if (!lineStarted && !singleLine) text.append("  ".repeat(depth))
        lineStarted = true
        text.append(value)
    }

    fun println(value: String = "") {
        print(value)
        text.append(if (singleLine) " " else "\n")
        lineStarted = false
    }

    fun indent(block: PrettyPrinter.() -> Unit) {
        depth++
        block()
        depth--
    }

    override fun toString() = text.toString()
}
