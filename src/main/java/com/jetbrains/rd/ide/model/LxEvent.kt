/*
 * Abstract event base; callers define and register kinds such as Click.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IAbstractDeclaration

abstract class LxEvent {
    companion object : IAbstractDeclaration<LxEvent>
}
