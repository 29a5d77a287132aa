/**
 * Applies LWJGL's NonnullDefault to this package, so its declarations count as non-null unless
 * marked otherwise.
 */
@NonnullDefault
package com.syrelor.energymeter.block.entity;

import org.lwjgl.system.NonnullDefault;
