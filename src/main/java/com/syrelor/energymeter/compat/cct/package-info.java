/**
 * Makes non-null the default for members of the computer integration package.
 */
@NonnullDefault
package com.syrelor.energymeter.compat.cct;

import org.lwjgl.system.NonnullDefault;
