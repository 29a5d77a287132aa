// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

/**
 * The server side of a player. Messages sent to it are kept in {@link #receivedMessages}; opening
 * a menu also opens it on the in-process client when {@code Minecraft.getInstance().player} is set.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final List<Component> receivedMessages = new ArrayList<>();
    @Nullable
    private Consumer<Component> messageListener;
    private int permissionLevel;
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Stand-in only: the operator permission level (0-4) that hasPermissions checks. */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        getAbilities().instabuild = gameMode == GameType.CREATIVE;
        return true;
    }

    /** Stand-in only: called with every message this player receives. */
    public void setMessageListener(@Nullable Consumer<Component> messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        receivedMessages.add(message);
        if (messageListener != null) messageListener.accept(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    /** Creates the server menu, then, for the client's player, the client menu and screen with the extra data written here. */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new ByteBuf(), server.registryAccess());
        extraDataWriter.accept(buf);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.getUUID().equals(getUUID())) {
            MenuScreens.create(menu.getType(), minecraft, menu.containerId, provider.getDisplayName(), buf);
            // Slot contents reach the client menu as the server menu broadcasts its changes.
            menu.setSynchronizer((serverMenu, slot, stack) -> {
                AbstractContainerMenu clientMenu = minecraft.player == null ? null : minecraft.player.containerMenu;
                if (clientMenu != null && clientMenu.containerId == serverMenu.containerId) clientMenu.setItem(slot, 0, stack.copy());
            });
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }
}
