/**
 * Makes every type in this menu package non-null by default.
 */
@NonnullDefault
package com.syrelor.energymeter.menu;

import org.lwjgl.system.NonnullDefault;
