/*
 * Keeps one living MarkusSoederEntity and one living MetzgerBedaEntity in the overworld beside
 * fixed stand positions. init registers onServerTick on the NeoForge bus. On every hundredth
 * server tick, onServerTick scans the overworld's entities for each NPC type. If none is alive it
 * spawns a fresh one at its stand, and if several are it discards all but the one nearest its
 * stand. The two types go through the same steps one after the other and share only the static
 * tick counter.
 */
package com.syrelor.energymeter.core;

import com.syrelor.energymeter.entity.MarkusSoederEntity;
import com.syrelor.energymeter.entity.MetzgerBedaEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class SoederSingletonManager {

    /**
     * NPCs are placed at the centre of these blocks, so the Söder stand becomes (82.5, 70, 5.5)
     * and the butcher's (81.5, 70, 5.5).
     */
    private static final BlockPos SOEDER_STAND_POS = new BlockPos(82, 70, 5);
    private static final BlockPos METZGER_STAND_POS = new BlockPos(81, 70, 5);
    
    /**
     * Counts post-tick events. It is static, so every registered listener advances the same
     * counter.
     */
    private static int checkTicks = 0;

    /**
     * Call this once during setup: each extra call adds another listener that bumps the shared
     * counter and runs the check again.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(SoederSingletonManager::onServerTick);
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        checkTicks++;
        // At the usual 20 ticks per second, the check runs every 5 seconds.
        if (checkTicks % 100 != 0) return;

        ServerLevel overworld = event.getServer().overworld();
        if (overworld == null) return;
        // Both stands lie in one chunk. While its entities are not loaded, the NPCs saved there
        // are not among the level's entities, so nothing is counted or spawned.
        if (!overworld.areEntitiesLoaded(new ChunkPos(SOEDER_STAND_POS).toLong())) return;

        // 1. Management von Markus Söder
        List<MarkusSoederEntity> soeders = new ArrayList<>();
        for (Entity entity : overworld.getAllEntities()) {
            // Entities whose health has run out or that were removed fail isAlive, so a dying NPC
            // already counts as missing and a replacement is spawned.
            if (entity instanceof MarkusSoederEntity soeder && soeder.isAlive()) {
                soeders.add(soeder);
            }
        }

        if (soeders.isEmpty()) {
            spawnSoeder(overworld);
        } else if (soeders.size() > 1) {
            Vec3 stand = new Vec3(SOEDER_STAND_POS.getX() + 0.5D, SOEDER_STAND_POS.getY(), SOEDER_STAND_POS.getZ() + 0.5D);
            // Sorting by squared distance to the stand centre puts the closest NPC at index 0, and
            // that one is kept. NPCs 1 and 10 blocks away give 1 and 100, so the second is
            // discarded.
            soeders.sort(Comparator.comparingDouble(s -> s.position().distanceToSqr(stand)));
            for (int i = 1; i < soeders.size(); i++) {
                soeders.get(i).discard();
            }
        }

        // 2. Management von Metzger Beda
        List<MetzgerBedaEntity> bedas = new ArrayList<>();
        for (Entity entity : overworld.getAllEntities()) {
            if (entity instanceof MetzgerBedaEntity beda && beda.isAlive()) {
                bedas.add(beda);
            }
        }
        
        if (bedas.isEmpty()) {
            spawnMetzger(overworld);
        } else if (bedas.size() > 1) {
            Vec3 stand = new Vec3(METZGER_STAND_POS.getX() + 0.5D, METZGER_STAND_POS.getY(), METZGER_STAND_POS.getZ() + 0.5D);
            bedas.sort(Comparator.comparingDouble(b -> b.position().distanceToSqr(stand)));
            for (int i = 1; i < bedas.size(); i++) {
                bedas.get(i).discard();
            }
        }
    }

    private static void spawnSoeder(ServerLevel level) {
        // create can return null; then nothing spawns and the next check, 100 ticks later, tries
        // again.
        MarkusSoederEntity soeder = Registration.MARKUS_SOEDER_ENTITY_TYPE.get().create(level);
        if (soeder != null) {
            soeder.setPos(SOEDER_STAND_POS.getX() + 0.5D, SOEDER_STAND_POS.getY(), SOEDER_STAND_POS.getZ() + 0.5D);
            // The section-sign codes are Minecraft text formatting: §9 is blue, §6 (below) is gold
            // and §l is bold.
            soeder.setCustomName(Component.literal("§9§lMarkus Söder"));
            soeder.setCustomNameVisible(true);
            // Stops the NPC from despawning naturally, so it stays until it is killed or
            // discarded.
            soeder.setPersistenceRequired();
            // Mit Stulle ausgestattet
            soeder.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Registration.LEBERKAESESEMMEL.get()));
            level.addFreshEntity(soeder);
        }
    }

    private static void spawnMetzger(ServerLevel level) {
        MetzgerBedaEntity beda = Registration.METZGER_BEDA_ENTITY_TYPE.get().create(level);
        if (beda != null) {
            beda.setPos(METZGER_STAND_POS.getX() + 0.5D, METZGER_STAND_POS.getY(), METZGER_STAND_POS.getZ() + 0.5D);
            // Yaw 90 turns the butcher in a fixed direction at its stand.
            beda.setYRot(90f);
            beda.setCustomName(Component.literal("§6§lMetzger Beda"));
            beda.setCustomNameVisible(true);
            beda.setPersistenceRequired();
            beda.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Registration.LEBERKAESESEMMEL.get()));
            level.addFreshEntity(beda);
        }
    }
}
