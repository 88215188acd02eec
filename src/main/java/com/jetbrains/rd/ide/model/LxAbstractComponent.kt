/*
 * Abstract component base; callers define and register kinds such as Label.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IAbstractDeclaration

abstract class LxAbstractComponent {
    companion object : IAbstractDeclaration<LxAbstractComponent>
}
