/**
 * Applies LWJGL's NonnullDefault to this package, so unannotated references default to non-null.
 */
@NonnullDefault
package com.syrelor.energymeter.core;

import org.lwjgl.system.NonnullDefault;
