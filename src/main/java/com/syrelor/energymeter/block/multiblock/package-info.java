/**
 * Applies LWJGL's NonnullDefault to this package, so its declarations count as non-null unless
 * marked otherwise.
 */
@NonnullDefault
package com.syrelor.energymeter.block.multiblock;

import org.lwjgl.system.NonnullDefault;
