/*
 * Checks how meters are numbered and recorded when they are placed, reloaded, copied and removed,
 * all on the one server and level shared through MeterServer. The helper place puts a meter block
 * down as the server player and returns the block entity it leaves. The helper load builds a meter
 * from a saved tag the way a chunk load does. Each check reads the meter's own getters and the
 * MeterRegistry entry for its numeric id, and the first test also reads the registry's JSON file
 * in the temporary world directory. The registry lives on across the three tests, so their run
 * order decides which ids are free.
 */
package com.syrelor.energymeter.meter;

import static com.syrelor.energymeter.core.Registration.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.core.MeterRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The order is needed because the first test expects id 1 on the very first placement; run after
 * the others, earlier meters would already hold the low ids.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MeterPlacementTest extends MeterServer {
    private static MeterBlockEntity place(BlockPos pos) {
        // Placing as s.player is what makes "Steve" the customer name and that player's UUID the
        // owner recorded in the registry.
        s.place(s.player, pos, METER_BLOCK.get());
        return (MeterBlockEntity) s.level().getBlockEntity(pos);
    }

    @Test
    @Order(1)
    void placedMetersGetTheLowestFreeIdAndAreKeptInTheRegistryFile() throws Exception {
        MeterBlockEntity first = place(new BlockPos(2, 1, 0));
        assertEquals(1, first.getMeterNumericId());
        assertEquals("1OCT000000001", first.getMeterId());
        assertEquals("Steve", first.getCustomerName());
        assertEquals(s.player.getUUID(), MeterRegistry.getEntry(1).ownerUUID);
        assertEquals("Ostnetz VNB", first.getVnbName());
        assertEquals("Ostnetz MSB", first.getMsbName());
        // The registry file is already on disk right after the placement; the second argument
        // prints the whole file if the check fails.
        String json = Files.readString(dir.resolve("world/data/energymeter_registry.json"));
        assertTrue(json.contains("\"meterNumericId\": 1") && json.contains("\"customerName\": \"Steve\""), json);

        // Lowest free id worked through: 1 is taken, so the second meter gets 2; breaking the
        // first frees 1 and removes its entry, so the third meter takes 1 again rather than 3.
        assertEquals(2, place(new BlockPos(4, 1, 0)).getMeterNumericId());
        s.level().setBlockAndUpdate(new BlockPos(2, 1, 0), Blocks.AIR.defaultBlockState());
        assertNull(MeterRegistry.getEntry(1));
        assertEquals(1, place(new BlockPos(6, 1, 0)).getMeterNumericId());
    }

    @Test
    @Order(2)
    void aLoadedMeterKeepsItsStateAndACopyOfItElsewhereGetsANewId() {
        BlockPos pos = new BlockPos(0, 1, 6);
        MeterBlockEntity meter = place(pos);
        meter.addTotalImport(1234);
        meter.addTotalExport(5678);
        // As the checks on the loaded meter show, cycleVnb(1) steps the VNB name forward from
        // "Ostnetz VNB" to "Stadtwerke Netz", and cycleMsb(-1) steps the MSB name back from
        // "Ostnetz MSB" to "Westnetz MSB".
        meter.cycleVnb(1);
        meter.cycleMsb(-1);
        meter.setTransferMode(MeterBlockEntity.TransferMode.PRIORITY);
        meter.setTransferLimit(5000);
        // The tag is captured once and both loads read it, so the reloaded meter and the copy
        // start from identical state, numeric id included.
        CompoundTag saved = meter.saveWithId(s.level().registryAccess());

        MeterBlockEntity loaded = load(pos, saved);
        // The same tag loaded at another position is a duplicate of the saved meter and must not
        // share its id.
        MeterBlockEntity copy = load(new BlockPos(0, 1, 9), saved);
        s.tick(1);
        assertEquals(meter.getMeterNumericId(), loaded.getMeterNumericId());
        assertEquals(1234, loaded.getTotalImport());
        assertEquals(5678, loaded.getTotalExport());
        assertEquals("Steve", loaded.getCustomerName());
        assertEquals("Stadtwerke Netz", loaded.getVnbName());
        assertEquals("Westnetz MSB", loaded.getMsbName());
        assertEquals(MeterBlockEntity.TransferMode.PRIORITY, loaded.getTransferMode());
        assertEquals(5000, loaded.getTransferLimit());
        // The copy ends up with a fresh id and its own registry entry at (0, 1, 9), while the
        // meter reloaded in place keeps the original id.
        assertNotEquals(meter.getMeterNumericId(), copy.getMeterNumericId());
        assertEquals(new BlockPos(0, 1, 9), MeterRegistry.getEntry(copy.getMeterNumericId()).pos);
    }

    @Test
    @Order(3)
    void aMeterAtTheSameCoordinatesInAnotherDimensionIsAMeterOfItsOwn() {
        BlockPos pos = new BlockPos(0, 1, 30);
        MeterBlockEntity here = place(pos);
        // A second player in the nether level places a meter at the same BlockPos, so only the
        // dimension tells the two meters apart.
        ServerPlayer nether = new ServerPlayer(s.server, s.server.getLevel(Level.NETHER), new GameProfile(UUID.randomUUID(), "Nora"));
        s.place(nether, pos, METER_BLOCK.get());
        MeterBlockEntity there = (MeterBlockEntity) nether.level().getBlockEntity(pos);
        assertNotEquals(here.getMeterNumericId(), there.getMeterNumericId());
        assertEquals("minecraft:the_nether", MeterRegistry.getEntry(there.getMeterNumericId()).dimension);
        // Breaking the nether meter drops only its own entry; the overworld meter at the same
        // coordinates keeps its entry and its dimension.
        nether.level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        assertNull(MeterRegistry.getEntry(there.getMeterNumericId()));
        assertEquals("minecraft:overworld", MeterRegistry.getEntry(here.getMeterNumericId()).dimension);
    }

    // As a chunk loads: the saved block entity is made from its tag and put in the level.
    private static MeterBlockEntity load(BlockPos pos, CompoundTag tag) {
        // Flag 2 (update clients) sets the block state without the neighbour updates that
        // setBlockAndUpdate would send.
        s.level().setBlock(pos, METER_BLOCK.get().defaultBlockState(), 2);
        MeterBlockEntity meter = METER_BLOCK_ENTITY.get().create(pos, s.level().getBlockState(pos));
        // Reading the tag before setBlockEntity means the meter joins the level already carrying
        // the saved id, totals and settings.
        meter.loadWithComponents(tag, s.level().registryAccess());
        s.level().setBlockEntity(meter);
        return meter;
    }
}
