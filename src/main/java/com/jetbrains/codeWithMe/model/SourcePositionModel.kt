/*
 * A source position made of a line and offset inherited from SourcePositionBase, tied to an
 * RdFileId. On the wire the order is line, then offset, then the file id. The file id is written
 * polymorphically through ctx.serializers, so its concrete subtype travels with it. The
 * constructor takes fileId first, so read has to reorder the decoded values. Equality, hashing and
 * printing cover all three fields, and toString reuses print.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.SourcePositionBase
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class SourcePositionModel (
    val fileId: RdFileId,
    line: Int,
    offset: Int
) : SourcePositionBase (
    line,
    offset
)
{
    //companion
    
    companion object : IMarshaller<SourcePositionModel> {
        override val _type: KClass<SourcePositionModel> = SourcePositionModel::class
        
        override val id: RdId
            get() = RdId(6745617144985124882L)
        
        /**
         * Reads line, offset and fileId in the same order that write produces them. It then passes
         * them to the constructor as fileId, line, offset.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): SourcePositionModel  {
            val line = buffer.readInt()
            val offset = buffer.readInt()
            // The polymorphic read picks the serializer registered for the type recorded in the
            // stream. The cast throws ClassCastException if that value is not an RdFileId.
            val fileId = ctx.serializers.readPolymorphic(ctx, buffer, RdFileId) as RdFileId
            return SourcePositionModel(fileId, line, offset)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: SourcePositionModel)  {
            buffer.writeInt(value.line)
            buffer.writeInt(value.offset)
            ctx.serializers.writePolymorphic(ctx, buffer, value.fileId)
        }
        
        
    }
    //methods
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A SourcePositionBase of any other runtime class is never equal to this, even with
        // matching line and offset.
        if (other?.javaClass != javaClass) return false
        
        other as SourcePositionModel
        
        if (fileId != other.fileId) return false
        if (line != other.line) return false
        if (offset != other.offset) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var result = 0
        result = result*31 + fileId.hashCode()
        result = result*31 + line.hashCode()
        result = result*31 + offset.hashCode()
        return result
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("SourcePositionModel (") 
        printer.indent { 
            print("fileId = "); fileId.print(printer); println()
            print("line = "); line.print(printer); println()
            print("offset = "); offset.print(printer); println()
        }
        printer.print(")") 
    }
    
    /**
     * Runs print into a single-line PrettyPrinter and returns its text. Both forms therefore
     * always show the same fields.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
