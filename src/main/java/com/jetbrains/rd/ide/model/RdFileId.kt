/*
 * Abstract file id; callers define and register kinds such as FilePath.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IAbstractDeclaration

abstract class RdFileId {
    companion object : IAbstractDeclaration<RdFileId>
}
