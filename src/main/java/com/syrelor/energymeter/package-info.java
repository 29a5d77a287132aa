/**
 * Makes every parameter and return in this package non-null by default.
 */
@NonnullDefault
package com.syrelor.energymeter;

import org.lwjgl.system.NonnullDefault;
