// Stand-in for the CC: Tweaked API: only what the energymeter mod calls, written from its callers.
package dan200.computercraft.api.peripheral;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public final class PeripheralCapability {
    private static final BlockCapability<IPeripheral, @Nullable Direction> CAPABILITY =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("computercraft", "peripheral"), IPeripheral.class);

    private PeripheralCapability() {
    }

    public static BlockCapability<IPeripheral, @Nullable Direction> get() {
        return CAPABILITY;
    }
}
