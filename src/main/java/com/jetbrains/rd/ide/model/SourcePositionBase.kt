/*
 * Holds a line and an offset; printing is left to subclasses.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.string.IPrintable

abstract class SourcePositionBase (
    val line: Int,
    val offset: Int
) : IPrintable
