// Stand-in for the CC: Tweaked API: only what the energymeter mod calls, written from its callers.
package dan200.computercraft.api.peripheral;

import org.jetbrains.annotations.Nullable;

public interface IPeripheral {
    String getType();

    default void attach(IComputerAccess computer) {
    }

    default void detach(IComputerAccess computer) {
    }

    @Nullable
    default Object getTarget() {
        return null;
    }

    boolean equals(@Nullable IPeripheral other);
}
