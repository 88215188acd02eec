/*
 * A value for the rd protocol that pairs a path string with a flag asking for focus. The companion
 * marshaller writes the path and then the flag, and reads them back in the same order to build a
 * new instance. Equality and hashing use both fields. The print method renders the value as a
 * multi-line block.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdProjectViewNavigateByPath (
    val path: String,
    val requestFocus: Boolean
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdProjectViewNavigateByPath> {
        override val _type: KClass<RdProjectViewNavigateByPath> = RdProjectViewNavigateByPath::class
        
        /**
         * A fixed RdId that the marshaller returns on every access. It tags this type in the
         * serialized stream, so both ends have to use the same number.
         */
        override val id: RdId
            get() = RdId(-346278046026346298L)
        
        /**
         * Fields are read in exactly the order that write emits them, string first and then
         * boolean. Swapping either side would make the reader take bytes that belong to the other
         * field.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdProjectViewNavigateByPath  {
            val path = buffer.readString()
            val requestFocus = buffer.readBool()
            return RdProjectViewNavigateByPath(path, requestFocus)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdProjectViewNavigateByPath)  {
            buffer.writeString(value.path)
            buffer.writeBool(value.requestFocus)
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Compares runtime classes, so an object of any other class, or null, is unequal before
        // the fields are checked.
        if (other?.javaClass != javaClass) return false
        
        other as RdProjectViewNavigateByPath
        
        if (path != other.path) return false
        if (requestFocus != other.requestFocus) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        // Folds the same two fields that equals checks into one value with factor 31. This keeps
        // equal values hashing equally.
        var result = 0
        result = result*31 + path.hashCode()
        result = result*31 + requestFocus.hashCode()
        return result
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdProjectViewNavigateByPath (") 
        // Inside the indent block, each field goes on its own indented line between the header
        // line and the closing parenthesis.
        printer.indent { 
            print("path = "); path.print(printer); println()
            print("requestFocus = "); requestFocus.print(printer); println()
        }
        printer.print(")") 
    }
}
