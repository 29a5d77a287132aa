/**
 * Treats parameters, fields and return values in this package as non-null unless annotated
 * otherwise.
 */
@NonnullDefault
package com.syrelor.energymeter.network.action;

import org.lwjgl.system.NonnullDefault;
