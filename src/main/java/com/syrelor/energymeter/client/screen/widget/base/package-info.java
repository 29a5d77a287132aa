/**
 * Makes non-null the default for members of this widget base package.
 */
@NonnullDefault
package com.syrelor.energymeter.client.screen.widget.base;

import org.lwjgl.system.NonnullDefault;
