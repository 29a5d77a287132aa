/*
 * Checks the stand that keeps one named MarkusSoederEntity and one MetzgerBedaEntity in the world,
 * on a server of its own. Time is counted with ts.tick from server start, and the stand's work
 * shows at ticks 100, 200 and later; in between, the test moves, adds and kills NPCs and then
 * checks what alive finds. The helper only asserts that there is exactly one live entity of a
 * class at a given position, named, with its name shown and holding the LEBERKAESESEMMEL item.
 */
package com.syrelor.energymeter.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.entity.MarkusSoederEntity;
import com.syrelor.energymeter.entity.MetzgerBedaEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoederStandTest {
    @TempDir
    static Path dir;

    @Test
    void theStandKeepsOneNamedSoederAndOneBeda() {
        TestServer ts = new TestServer(dir, "Steve", 0);
        ts.tick(99);
        // No Söder exists after 99 ticks; the next tick is the 100th, when both NPCs appear.
        assertTrue(alive(ts, MarkusSoederEntity.class).isEmpty());
        ts.tick(1);
        MarkusSoederEntity soeder = only(ts, MarkusSoederEntity.class, new Vec3(82.5, 70, 5.5), "Markus Söder");
        MetzgerBedaEntity beda = only(ts, MetzgerBedaEntity.class, new Vec3(81.5, 70, 5.5), "Metzger Beda");

        // This brings time to just before tick 200, so the changes below are in place when the
        // stand next acts.
        ts.tick(99);
        // Two extra Söders: the one standing on the stand stays, the first one (moved away) and a far one go.
        soeder.setPos(90.5, 70, 5.5);
        // This extra Söder stands on the stand's spot at 82.5, 5.5; the next one is added far off,
        // at 300, 300.
        MarkusSoederEntity onStand = add(ts, Registration.MARKUS_SOEDER_ENTITY_TYPE.get().create(ts.level()), 82.5, 5.5);
        add(ts, Registration.MARKUS_SOEDER_ENTITY_TYPE.get().create(ts.level()), 300, 300);
        // A killed Beda is replaced.
        ServerPlayer p = ts.player;
        beda.hurt(p.damageSources().playerAttack(p), 1000);
        ts.tick(1);
        // After tick 200 only the Söder on the stand is left: the moved original and the far one
        // are gone, and a new Beda stands at 81.5, 5.5.
        assertEquals(List.of(onStand), alive(ts, MarkusSoederEntity.class));
        assertNotSame(beda, only(ts, MetzgerBedaEntity.class, new Vec3(81.5, 70, 5.5), "Metzger Beda"));
        ts.tick(100);
        // A hundred ticks later the same entity is still the one kept.
        assertSame(onStand, alive(ts, MarkusSoederEntity.class).get(0));

        // While the stands' chunk has its entities unloaded, no NPC is spawned beside the unseen ones.
        ts.level().setEntitiesLoaded(new ChunkPos(5, 0), false);
        ts.tick(200);
        ts.level().setEntitiesLoaded(new ChunkPos(5, 0), true);
        assertEquals(List.of(onStand), alive(ts, MarkusSoederEntity.class));
        assertEquals(1, alive(ts, MetzgerBedaEntity.class).size());
    }

    private static <T extends Entity> T add(TestServer ts, T e, double x, double z) {
        e.setPos(x, 70, z);
        ts.level().addFreshEntity(e);
        return e;
    }

    private static <T extends LivingEntity> T only(TestServer ts, Class<T> type, Vec3 pos, String name) {
        List<T> found = alive(ts, type);
        assertEquals(1, found.size());
        T e = found.get(0);
        assertEquals(pos, e.position());
        assertTrue(e.getCustomName().getString().contains(name) && e.isCustomNameVisible());
        assertTrue(e.getMainHandItem().is(Registration.LEBERKAESESEMMEL.get()));
        return e;
    }

    private static <T extends Entity> List<T> alive(TestServer ts, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity e : ts.level().getAllEntities()) {
            // isAlive leaves out killed or discarded entities that the level may still list.
            if (type.isInstance(e) && e.isAlive()) found.add(type.cast(e));
        }
        return found;
    }
}
