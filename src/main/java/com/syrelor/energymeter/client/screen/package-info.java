/**
 * Makes the types in this package non-null by default through LWJGL's NonnullDefault annotation.
 */
@NonnullDefault
package com.syrelor.energymeter.client.screen;

import org.lwjgl.system.NonnullDefault;
