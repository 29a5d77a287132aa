/*
 * Shared base for the terminal tests: a subclass's @BeforeAll starts one TestServer in the class's
 * temporary directory. These helpers place meters, open the terminal, advance server and screen
 * together, press buttons by label and read back what the screen and chat show.
 */
package com.syrelor.energymeter.vnb;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.core.Registration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.io.TempDir;

/**
 * One server for all tests of a class, with the control-room terminal at TERMINAL, and what its screen
 * shows and does.
 */
abstract class VnbTerminal {
    static final BlockPos TERMINAL = new BlockPos(10, 64, 10);
    @TempDir
    static Path dir;
    static TestServer s;

    static MeterBlockEntity meter(ServerPlayer player, BlockPos pos) {
        s.place(player, pos, Registration.METER_BLOCK.get());
        // Read from the player's own level, so a meter placed by a player in another dimension is
        // found.
        return (MeterBlockEntity) player.level().getBlockEntity(pos);
    }

    static Screen open() {
        s.use(s.player, TERMINAL);
        Screen screen = Minecraft.getInstance().screen;
        sync(screen);
        return screen;
    }

    static void sync(Screen screen) {
        s.tick(1);
        screen.tick();
    }

    // The index-th button with that label; a negative index counts from the last.
    static void press(Screen screen, String label, int index) {
        List<Button> found = screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).map(Button.class::cast).toList();
        // -3 among five matches picks index 2; a matching widget that is not a Button fails the
        // cast.
        found.get(index < 0 ? found.size() + index : index).onPress();
    }

    static List<String> labels(Screen screen) {
        return screen.children().stream().map(w -> w.getMessage().getString()).toList();
    }

    static String drawn(Screen screen) {
        GuiGraphics g = new GuiGraphics();
        screen.render(g, 0, 0, 0);
        return g.texts.stream().map(GuiGraphics.Text::text).collect(Collectors.joining("\n"));
    }

    static String last(ServerPlayer player) {
        return player.receivedMessages.get(player.receivedMessages.size() - 1).getString();
    }
}
