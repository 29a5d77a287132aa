// Stand-in for the CC: Tweaked API: only what the energymeter mod calls, written from its callers.
package dan200.computercraft.api.peripheral;

import org.jetbrains.annotations.Nullable;

public interface IComputerAccess {
    void queueEvent(String event, @Nullable Object... arguments);

    String getAttachmentName();
}
