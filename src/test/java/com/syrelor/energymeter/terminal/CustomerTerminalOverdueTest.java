/*
 * Tests the payment deadline of a customer terminal. Two rows are built, one whose meter has
 * imported 10 kWh and one that has only exported, and the level is ticked past the 720,000-tick
 * period that starts at a terminal's first tick. The owing terminal stops repairing and shows the
 * overdue lock until its bill is paid with emeralds. After payment the deadline is back at 30 days
 * and repair resumes.
 */
package com.syrelor.energymeter.terminal;

import static com.syrelor.energymeter.terminal.CustomerTerminalTest.meter;
import static com.syrelor.energymeter.terminal.CustomerTerminalTest.open;
import static com.syrelor.energymeter.terminal.CustomerTerminalTest.press;
import static com.syrelor.energymeter.terminal.CustomerTerminalTest.row;
import static com.syrelor.energymeter.terminal.CustomerTerminalTest.text;
import static com.syrelor.energymeter.terminal.CustomerTerminalTest.totals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.block.entity.CustomerTerminalBlockEntity;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.client.screen.CustomerTerminalScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomerTerminalOverdueTest {
    @TempDir
    Path dir;

    @Test
    void thirtyUnpaidDaysWithABalanceLockTheRepairUntilTheBillIsPaid() {
        TestServer game = new TestServer(dir, "Steve", 0);
        CustomerTerminalBlockEntity owing = row(game, 0);
        CustomerTerminalBlockEntity inCredit = row(game, 4);
        MeterBlockEntity meter = meter(game, 0);
        totals(game, meter, 36_000_000, 0);
        totals(game, meter(game, 4), 0, 36_000_000);
        // The owing terminal's first tick, at game time 1, started its period.
        tickUntil(game, 719_990);
        // A half worn pickaxe goes in ten ticks before the deadline, so a repair is running when
        // the lock takes hold.
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        pickaxe.setDamageValue(125);
        owing.getItems().set(0, pickaxe);
        CustomerTerminalScreen screen = open(game, owing);

        tickUntil(game, 720_000);
        assertTrue(text(screen).contains("Frist: §e1 Tage"), text(screen));
        // From 720,001 on, the bill is overdue. Over the next 20 ticks, neither the damage nor the
        // meter's import may change.
        tickUntil(game, 720_001);
        int damage = pickaxe.getDamageValue();
        long imported = meter.getTotalImport();
        tickUntil(game, 720_021);
        assertEquals(damage, pickaxe.getDamageValue());
        assertEquals(imported, meter.getTotalImport());
        assertTrue(text(screen).contains("Zahlungsfrist abgelaufen (vor 0 Tagen)! Mahnsperre aktiv."), text(screen));
        press(screen, "Induktions-Reparatur");
        assertTrue(text(screen).contains("KUNDENTERMINAL GESPERRT"), text(screen));
        // Nothing owed, nothing overdue, though its days are just as used up.
        assertFalse(inCredit.isPaymentOverdue());
        assertEquals(0, inCredit.getDaysUntilDue());

        // 10 kWh at 30 ct come to 3.00 €, that is three emeralds, and the five placed in the first
        // slot cover it.
        press(screen, "Stromrechnung");
        game.player.getInventory().items.set(0, new ItemStack(Items.EMERALD, 5));
        press(screen, "💎");
        assertFalse(owing.isPaymentOverdue());
        assertEquals(30, owing.getDaysUntilDue());
        // Twenty ticks after payment, the damage has fallen again.
        tickUntil(game, 720_041);
        assertTrue(pickaxe.getDamageValue() < damage);
        press(screen, "Induktions-Reparatur");
        assertFalse(text(screen).contains("GESPERRT"), text(screen));
    }

    /**
     * Ticks the level alone: the NPCs that SoederSingletonManager spawns on server ticks would make
     * 720,000 ticks take minutes.
     */
    private static void tickUntil(TestServer game, long gameTime) {
        // Each level tick advances game time by one, so the loop stops exactly at the requested
        // time.
        while (game.level().getGameTime() < gameTime) {
            game.level().tick(() -> true);
        }
    }
}
