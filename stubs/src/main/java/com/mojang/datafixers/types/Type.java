// Stand-in for DataFixerUpper: only what the energymeter mod calls, written from its callers.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
