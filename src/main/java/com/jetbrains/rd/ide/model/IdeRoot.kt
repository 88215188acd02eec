/*
 * Registers SourcePositionModel and RdProjectViewNavigateByPath when ISerializersOwner.register
 * passes it a serializer set.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RdProjectViewNavigateByPath
import com.jetbrains.codeWithMe.model.SourcePositionModel
import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.base.ISerializersOwner

object IdeRoot : ISerializersOwner {

    override fun registerSerializersCore(serializers: ISerializers)  {
        serializers.register(SourcePositionModel)
        serializers.register(RdProjectViewNavigateByPath)
    }
}
