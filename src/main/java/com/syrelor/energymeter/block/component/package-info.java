/**
 * Makes declarations in this package non-null by default unless annotated otherwise.
 */
@NonnullDefault
package com.syrelor.energymeter.block.component;

import org.lwjgl.system.NonnullDefault;
