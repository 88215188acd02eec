// Stand-in for the protocol framework, not the real library.
package com.jetbrains.rd.util.lifetime

/**
 * Empty here; the library's Lifetime can be terminated, and then runs the actions registered on
 * it.
 */
class Lifetime
