/**
 * Makes non-null the default for members of the compat package.
 */
@NonnullDefault
package com.syrelor.energymeter.compat;

import org.lwjgl.system.NonnullDefault;
