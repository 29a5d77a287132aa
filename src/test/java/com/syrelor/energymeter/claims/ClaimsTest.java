/*
 * All tests share one server built once in start. Each test joins players under names of its own
 * and uses separate coordinates, such as z 200, 256, 320, 384, 448 and 512, so the tests do not
 * depend on their order. Commands go through TestServer. Protection is checked by posting NeoForge
 * block, click, chat and explosion events and reading whether they were canceled.
 */
package com.syrelor.energymeter.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.core.ClaimGroupManager;
import com.syrelor.energymeter.core.RegionProtectionManager;
import de.bluecolored.bluemap.api.BlueMapAPI;
import host.Start;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One server; each test has players and chunks of its own. The block, click and chat events are
 * posted as NeoForge posts them.
 */
class ClaimsTest {
    @TempDir
    static Path dir;
    static TestServer game;

    @BeforeAll
    static void start() {
        game = new TestServer(dir, "Steve", 0);
    }

    @Test
    void rolesAreJoinedListedAndLeftAndBadgeTheChat() throws Exception {
        ServerPlayer p = join("Rolf", 0);
        assertTrue(game.command(p, "/cg").contains("CLAIM-GRUPPEN & ROLLEN-SYSTEM"));
        assertTrue(game.command(p, "/claimgroup info msb").contains("Bezeichnung: §fMessstellenbetreiber"));
        assertEquals("§cUnbekannte Gruppe: xyz (Gültig: VNB, MSB, ES)", game.command(p, "/cg info xyz"));
        assertTrue(game.command(p, "/cg join es").contains("erfolgreich beigetreten"));
        assertTrue(game.command(p, "/cg list").contains("Energy Specialist §7(1 Mitglieder)"));
        // The roles file maps each player's UUID to the group name.
        String file = Files.readString(dir.resolve("world/data/consticraft_roles.json"));
        assertTrue(file.contains("\"" + p.getUUID() + "\": \"ES\""), file);
        // chat returns the message after all listeners have run; group membership adds a badge in
        // front of it.
        assertEquals("§6[🔋 ES]§r Hallo", chat(p, "Hallo"));

        game.command(p, "/cg leave");
        assertTrue(game.command(p, "/cg list").contains("Energy Specialist §7(0 Mitglieder)"));
        // After leaving, the message passes through unchanged.
        assertEquals("Hallo", chat(p, "Hallo"));
    }

    @Test
    void onlyOperatorsSetRolesAndOnlyValidOnes() {
        ServerPlayer target = join("Tanja", 0);
        ServerPlayer op = join("Olaf", 2);
        // A level 0 player cannot assign roles, not even to themselves.
        assertFalse(game.command(target, "/cg set Tanja vnb").contains("zugewiesen"));
        assertEquals("§c[Claim-Gruppe] Der Gruppe VNB kann dich nur ein Administrator zuweisen!", game.command(target, "/cg join vnb"));
        // MSB is refused to a player as well; only ES can be joined freely, as the roles test
        // shows.
        assertFalse(game.command(target, "/cg join msb").contains("beigetreten"));
        assertNull(ClaimGroupManager.getPlayerGroup(target));

        assertTrue(game.command(op, "/cg set Tanja msb").contains("Spieler Tanja wurde der Gruppe"));
        assertEquals(ClaimGroupManager.GroupType.MSB, ClaimGroupManager.getPlayerGroup(target));
        assertTrue(last(target).startsWith("§aDu wurdest der Gruppe"));
        // set accepts "none" on top of the three groups, which join does not list.
        assertEquals("§cUnbekannte Gruppe: xyz (Gültig: VNB, MSB, ES, none)", game.command(op, "/cg set Tanja xyz"));
        assertEquals("§cSpieler 'Niemand' nicht online!", game.command(op, "/cg set Niemand vnb"));
        // "none" removes the group.
        game.command(op, "/cg set Tanja none");
        assertNull(ClaimGroupManager.getPlayerGroup(target));
    }

    @Test
    void aChunkIsClaimedListedInspectedAndReleasedByItsOwner() throws Exception {
        // (200, 200) and (205, 207) both fall in chunk [12, 12].
        ServerPlayer owner = at(join("Clara", 0), 200, 200);
        ServerPlayer other = at(join("Nils", 0), 205, 207);
        ServerPlayer op = at(join("Oskar", 2), 200, 200);
        assertTrue(game.command(owner, "/claim").contains("Chunk [12, 12] erfolgreich gesichert! (1/16)"));
        assertTrue(game.command(owner, "/claims").contains("Chunk [§f12, 12§7] | Welt: §aminecraft:overworld"));
        assertTrue(game.command(other, "/claiminfo").contains("Eigentümer: §6Clara"));
        assertTrue(Files.readString(dir.resolve("world/data/consticraft_claims.json")).contains("\"minecraft:overworld:12,12\""));
        assertTrue(game.command(owner, "/claim").contains("Du besitzt diesen Chunk bereits!"));
        assertTrue(game.command(other, "/claim").contains("Dieser Chunk gehört bereits Clara!"));
        assertTrue(game.command(other, "/unclaim").contains("Du kannst nur deine eigenen Chunks freigeben!"));

        // An operator can release a chunk that belongs to someone else.
        assertTrue(game.command(op, "/unclaim").contains("Chunk [12, 12] wurde freigegeben."));
        assertTrue(game.command(other, "/claiminfo").contains("Freies Land"));
        assertTrue(game.command(owner, "/unclaim").contains("Dieser Chunk ist nicht geclaimt!"));
        game.command(owner, "/claim");
        assertTrue(game.command(owner, "/unclaim").contains("wurde freigegeben"));

        // z 44 and z 45 are both in chunk z 2, so the zone check goes by the player's block
        // position, not by the chunk.
        at(owner, 0, 44);
        assertTrue(game.command(owner, "/claim").contains("Firmengelände / Netzzentrum kann nicht geclaimt werden"));
        assertTrue(game.command(owner, "/claiminfo").contains("[Zone] Firmengelände"));
        assertTrue(game.command(at(owner, 0, 45), "/claim").contains("(1/16)"));
        // (25, 45) lies in a different zone, which claiminfo also names.
        assertTrue(game.command(at(owner, 25, 45), "/claiminfo").contains("[Zone] Westnetz Ruine"));
    }

    @Test
    void aPlayerClaimsSixteenChunksAndAnOperatorMore() {
        ServerPlayer p = join("Gregor", 0);
        // x = 16 × (20 + i) covers chunks 20 to 35 at chunk z 12, and the count shown climbs from
        // 1/16 to 16/16.
        for (int i = 0; i < 16; i++) {
            assertTrue(game.command(at(p, 16 * (20 + i), 200), "/claim").contains("(" + (i + 1) + "/16)"));
        }
        // The 17th chunk, x 36, is refused at the limit.
        assertTrue(game.command(at(p, 16 * 36, 200), "/claim").contains("Du hast dein Limit von 16 Chunks erreicht!"));

        ServerPlayer op = join("Ada", 2);
        // The operator first gets 16 chunks through claimChunksFor.
        RegionProtectionManager.claimChunksFor(op, IntStream.range(20, 36).mapToObj(x -> new ChunkPos(x, 14)).toList());
        // The operator's 17th claim succeeds and is shown as 17/16, past the limit.
        assertTrue(game.command(at(op, 16 * 36, 14 * 16), "/claim").contains("(17/16)"));
    }

    @Test
    void trustOpensAllOfTheOwnersChunksAndUntrustClosesThemToThatPlayerAlone() {
        ServerPlayer owner = join("Olga", 0);
        ServerPlayer tom = join("Tom", 0);
        ServerPlayer tina = join("Tina", 0);
        // (192, 256) is chunk [12, 16] and (208, 256) is chunk [13, 16].
        game.command(at(owner, 192, 256), "/claim");
        game.command(at(owner, 208, 256), "/claim");
        assertEquals("§c[Claim] Spieler 'Abwesend' ist nicht online!", game.command(owner, "/trust Abwesend"));
        assertTrue(game.command(owner, "/trust Tom").contains("Tom §awurde für alle deine Chunks freigeschaltet"));
        game.command(owner, "/trust Tina");
        // (223, 271) lies in the second chunk, [13, 16], so one trust covers both of the owner's
        // chunks.
        assertTrue(breaks(tom, new BlockPos(192, 64, 256)) && places(tom, new BlockPos(223, 64, 271)));

        assertTrue(game.command(owner, "/untrust Tom").contains("Vertrauensstatus für §6Tom §ewurde widerrufen."));
        assertFalse(breaks(tom, new BlockPos(192, 64, 256)));
        assertFalse(places(tom, new BlockPos(223, 64, 271)));
        // Untrusting one player leaves the other's access in place.
        assertTrue(breaks(tina, new BlockPos(192, 64, 256)) && places(tina, new BlockPos(223, 64, 271)));
        game.server.getPlayerList().getPlayers().remove(tina); // offline: found in the profile cache
        game.command(owner, "/untrust Tina");
        assertFalse(breaks(tina, new BlockPos(192, 64, 256)));
    }

    @Test
    void blocksInAClaimOrTheCorporateZoneAreGuardedFromPlayersWithoutAccess() {
        ServerPlayer owner = join("Paula", 0);
        // The claimed chunk is [12, 20], and (200, 330) lies inside it.
        game.command(at(owner, 192, 320), "/claim");
        BlockPos claimed = new BlockPos(200, 64, 330);
        BlockPos corporate = new BlockPos(0, 64, 0);
        BlockPos free = new BlockPos(500, 64, 500);
        ServerPlayer stranger = join("Fremder", 0);
        assertFalse(breaks(stranger, claimed));
        // A refused action also sends the player a message naming the owner.
        assertEquals("§c[Claim] Dieser Chunk gehört §6Paula§c!", last(stranger));
        assertFalse(places(stranger, claimed));
        assertEquals("§c[Claim] Dieser Chunk gehört §6Paula§c!", last(stranger));
        assertFalse(breaks(stranger, corporate));
        assertTrue(last(stranger).startsWith("§c[VNB Schutz] Öffentliche Netzinfrastruktur"));
        assertFalse(places(stranger, corporate));
        assertTrue(last(stranger).startsWith("§c[VNB Schutz] Bauarbeiten auf dem Firmengelände"));
        // Unclaimed land outside the zone is open to anyone.
        assertTrue(breaks(stranger, free) && places(stranger, free));
        assertTrue(breaks(owner, claimed) && places(owner, claimed));

        ServerPlayer es = join("Erik", 0);
        game.command(es, "/cg join es");
        // The ES role grants neither claim nor zone access.
        assertFalse(breaks(es, claimed) || places(es, corporate));
        game.command(es, "/cg leave"); // the roles test counts the ES members
        ServerPlayer creative = join("Kreativ", 0);
        creative.setGameMode(GameType.CREATIVE);
        // Operators, creative players and members of VNB or MSB pass every check, both in claims
        // and in the corporate zone.
        List<ServerPlayer> allowed = List.of(join("Operator", 2), creative, join("Vera", 0), join("Max", 0));
        game.command(allowed.get(0), "/cg set Vera vnb");
        game.command(allowed.get(0), "/cg set Max msb");
        for (ServerPlayer p : allowed) {
            assertTrue(breaks(p, claimed) && places(p, claimed) && breaks(p, corporate) && places(p, corporate), p.getName().getString());
        }
    }

    @Test
    void containersAreGuardedLikeBlocksAndOtherBlocksAreNot() {
        ServerPlayer owner = join("Karl", 0);
        // The claim is chunk [12, 24], which holds (195, 390).
        game.command(at(owner, 192, 384), "/claim");
        BlockPos chest = new BlockPos(195, 64, 390);
        BlockPos corporateChest = new BlockPos(-5, 64, 5);
        // Only a block entity is set; that is enough for a right click to be treated as container
        // access.
        game.level().setBlockEntity(new Chest(chest));
        game.level().setBlockEntity(new Chest(corporateChest));
        ServerPlayer stranger = join("Dieb", 0);
        assertFalse(rightClicks(stranger, chest));
        assertEquals("§c[Claim] Dieser Behälter gehört §6Karl§c!", last(stranger));
        assertFalse(rightClicks(stranger, corporateChest));
        assertEquals("§c[VNB Schutz] Zugriff auf Unternehmensinventare verweigert!", last(stranger));
        // The neighbour block has no container, so clicking it is allowed even inside the claim.
        assertTrue(rightClicks(stranger, chest.east()));
        assertTrue(rightClicks(owner, chest));
        game.command(owner, "/trust Dieb");
        // Trust opens the owner's containers as well.
        assertTrue(rightClicks(stranger, chest));
    }

    @Test
    void explosionsSpareClaimsAndTheCorporateZoneAndMonstersKeepToTheRuins() {
        // The claim is chunk [12, 28], which holds (200, 450). (160, 44) is outside that claim, so
        // it is removed because it lies in the corporate zone.
        game.command(at(join("Bernd", 0), 192, 448), "/claim");
        BlockPos free = new BlockPos(500, 64, 500);
        List<BlockPos> blown = new ArrayList<>(List.of(new BlockPos(200, 64, 450), new BlockPos(160, 64, 44), free));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(game.level(), blown));
        // The listener edits the list in place, leaving only the unprotected position.
        assertEquals(List.of(free), blown);

        // A custom type in the MONSTER category; its attributes must be registered before a Zombie
        // can be built.
        EntityType<Zombie> type = EntityType.Builder.of(Zombie::new, MobCategory.MONSTER).build("zombie");
        DefaultAttributes.put(type, Mob.createMobAttributes().build());
        Zombie inRuins = new Zombie(type, game.level());
        // x 95.5 is accepted and x 96.5 is refused, so the ruin's edge lies between blocks 95 and
        // 96.
        inRuins.setPos(95.5, 64, 150.5);
        Zombie outside = new Zombie(type, game.level());
        outside.setPos(96.5, 64, 150.5);
        assertTrue(game.level().addFreshEntity(inRuins));
        assertFalse(game.level().addFreshEntity(outside));
        // Entities that are not monsters may still spawn outside the ruins.
        assertTrue(game.level().addFreshEntity(new ItemEntity(game.level(), 500, 64, 500, new ItemStack(Blocks.STONE))));
    }

    @Test
    void claimChunksForSkipsTheCorporateZoneAndClaimedChunksUpToTheLimit() {
        ServerPlayer other = join("Otto", 0);
        game.command(at(other, 112, 80), "/claim");
        ServerPlayer planter = join("Pia", 0);
        // 19 chunks in total: [0, 0] in the zone, [7, 5] already claimed, then [7, 6] to [7, 22].
        List<ChunkPos> chunks = new ArrayList<>(List.of(new ChunkPos(0, 0), new ChunkPos(7, 5)));
        IntStream.range(6, 23).forEach(z -> chunks.add(new ChunkPos(7, z)));
        // Both blocked chunks are skipped, [7, 6] to [7, 21] make up the 16, and [7, 22] is
        // refused at the limit.
        assertEquals(16, RegionProtectionManager.claimChunksFor(planter, chunks));
        assertTrue(game.command(at(planter, 112, 80), "/claiminfo").contains("Eigentümer: §6Otto"));
        assertTrue(game.command(at(planter, 112, 96), "/claiminfo").contains("Eigentümer: §6Pia"));
        assertTrue(game.command(at(planter, 112, 21 * 16), "/claiminfo").contains("Eigentümer: §6Pia"));
        // 22 × 16 is the first block of chunk z 22, the one that hit the limit.
        assertTrue(game.command(at(planter, 112, 22 * 16), "/claiminfo").contains("Freies Land"));
        assertTrue(game.command(planter, "/claims").contains("(16/16)"));
        // The zone chunk [0, 0] was skipped, not claimed.
        assertFalse(game.command(planter, "/claims").contains("Chunk [§f0, 0§7]"));
    }

    @Test
    void withoutBlueMapLoadedNoMapIsTouched() {
        // The shared server was started without the bluemap mod id, so claiming must not add a
        // marker set to the enabled map.
        BlueMapAPI api = BlueMapAPI.enable("world_overworld");
        game.command(at(join("Lena", 0), 192, 512), "/claim");
        assertTrue(api.getMaps().iterator().next().getMarkerSets().isEmpty());
    }

    private static ServerPlayer join(String name, int permissionLevel) {
        // Start.join puts the player on the shared server with the given permission level.
        return Start.join(game.server, name, permissionLevel);
    }

    private static ServerPlayer at(ServerPlayer player, int x, int z) {
        // Centres the player on the block, the same way for every coordinate.
        player.setPos(x + 0.5, 64, z + 0.5);
        return player;
    }

    private static String last(ServerPlayer player) {
        // Reads the newest message, such as the notice a refused action sends.
        return player.receivedMessages.getLast().getString();
    }

    private static String chat(ServerPlayer player, String text) {
        // Posts the event through the bus and returns the message text as the listeners left it.
        return NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text, Component.literal(text))).getMessage().getString();
    }

    /**
     * This helper is package-private so that ClaimRestartTest can import it. It posts the break in
     * the player's own level, whereas places uses the overworld.
     */
    static boolean breaks(Player player, BlockPos pos) {
        return allowed(new BlockEvent.BreakEvent(player.level(), pos, Blocks.STONE.defaultBlockState(), player));
    }

    private static boolean places(Player player, BlockPos pos) {
        return allowed(new BlockEvent.EntityPlaceEvent(game.level(), pos, Blocks.STONE.defaultBlockState(), player));
    }

    private static boolean rightClicks(Player player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // The click hits the block's top face with the main hand.
        return allowed(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
    }

    private static <E extends Event & ICancellableEvent> boolean allowed(E event) {
        // An action counts as allowed when no listener canceled its event.
        return !NeoForge.EVENT_BUS.post(event).isCanceled();
    }

    /**
     * A minimal Monster subclass, so the spawn check sees the MONSTER category.
     */
    private static class Zombie extends Monster {
        Zombie(EntityType<Zombie> type, Level level) {
            super(type, level);
        }
    }

    /**
     * A container block entity with zero slots and no-op storage; the checks only need a container
     * to stand at the position.
     */
    private static class Chest extends RandomizableContainerBlockEntity {
        Chest(BlockPos pos) {
            super(null, pos, Blocks.STONE.defaultBlockState());
        }

        public int getContainerSize() { return 0; }
        public boolean isEmpty() { return true; }
        public ItemStack getItem(int slot) { return ItemStack.EMPTY; }
        public ItemStack removeItem(int slot, int amount) { return ItemStack.EMPTY; }
        public ItemStack removeItemNoUpdate(int slot) { return ItemStack.EMPTY; }
        public void setItem(int slot, ItemStack stack) {}
        public boolean stillValid(Player player) { return true; }
        public void clearContent() {}
    }
}
