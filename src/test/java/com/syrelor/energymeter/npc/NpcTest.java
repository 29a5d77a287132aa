/*
 * Exercises the mod's four NPC kinds, the blessing effect and the NPC renderers on one server
 * started once for the class. Tests create mobs through spawn, which first discards every existing
 * MarkusSoederEntity or MetzgerBedaEntity when one of those types is asked for, and they join
 * players through Start.join. The helper click gives a player an item, interacts with a mob and
 * reports whether a new chat line with the given text arrived. Time moves through ts.tick, while
 * tickHolding puts the listed entities back where they were after each tick, so wandering cannot
 * break up a pair, and tickUntil ticks that way until a condition holds. Results are read from
 * players' receivedMessages through TestServer.said and from entity state such as getExpression.
 */
package com.syrelor.energymeter.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;
import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.client.renderer.ConstantineRenderer;
import com.syrelor.energymeter.client.renderer.MarkusSoederRenderer;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.entity.ConstantineEntity;
import com.syrelor.energymeter.entity.KatharinaReicheEntity;
import com.syrelor.energymeter.entity.MarkusSoederEntity;
import com.syrelor.energymeter.entity.MetzgerBedaEntity;
import host.Start;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test keeps to its own x (thousands apart) and its own player; Söder and Beda are kept single. */
class NpcTest {
    @TempDir
    static Path dir;
    static TestServer ts;
    static ServerLevel level;
    static EntityType<ConstantineEntity> CONSTI;
    static EntityType<MarkusSoederEntity> SOEDER;
    static EntityType<KatharinaReicheEntity> REICHE;
    static EntityType<MetzgerBedaEntity> BEDA;
    /**
     * Kept in a constant so tests can both apply the effect with MobEffectInstance and check it
     * with hasEffect.
     */
    static final Holder<MobEffect> BLESSING = Registration.CONSTANTINES_BLESSING;

    @BeforeAll
    static void start() {
        ts = new TestServer(dir, "Steve", 0);
        level = ts.level();
        // The types are read once, after the server has started, and shared by every test, because
        // spawn compares against them by identity.
        CONSTI = Registration.CONSTANTINE_ENTITY_TYPE.get();
        SOEDER = Registration.MARKUS_SOEDER_ENTITY_TYPE.get();
        REICHE = Registration.KATHARINA_REICHE_ENTITY_TYPE.get();
        BEDA = Registration.METZGER_BEDA_ENTITY_TYPE.get();
    }

    @Test
    void bedaSellsForEmeraldOrGoldAndGreetsOtherwise() {
        MetzgerBedaEntity beda = spawn(BEDA, 1000.5, 0.5);
        ServerPlayer p = player("Buyer", 1002.5);
        // An empty hand draws a greeting that mentions "Smaragd". A second empty-hand click 29
        // ticks later gets no message at all, and one more tick, 30 in all, allows the greeting
        // again.
        assertTrue(click(p, beda, ItemStack.EMPTY, "Smaragd"));
        ts.tick(29);
        assertFalse(click(p, beda, ItemStack.EMPTY, ""));
        ts.tick(1);
        assertTrue(click(p, beda, ItemStack.EMPTY, "Smaragd"));
        // Trade worked through: three emeralds leave 2 and give 2 LEBERKAESESEMMEL items; one gold
        // ingot is used up for 1 more, making 3; in creative mode the emerald stays in hand while
        // 2 more arrive, making 5.
        assertTrue(click(p, beda, new ItemStack(Items.EMERALD, 3), "[Metzger Beda]"));
        assertEquals(List.of(2, 2), List.of(p.getMainHandItem().getCount(), semmeln(p)));
        click(p, beda, new ItemStack(Items.GOLD_INGOT), "");
        assertEquals(List.of(0, 3), List.of(p.getMainHandItem().getCount(), semmeln(p)));
        p.setGameMode(GameType.CREATIVE);
        click(p, beda, new ItemStack(Items.EMERALD), "");
        assertEquals(List.of(1, 5), List.of(p.getMainHandItem().getCount(), semmeln(p)));
    }

    @Test
    void bedaWalksBackWhenMoreThanThreeBlocksFromHome() {
        MetzgerBedaEntity beda = spawn(BEDA, 2000.5, 0.5);
        ts.tick(1);
        // Two blocks from the spawn point, Beda stays exactly where he is put for 60 ticks.
        beda.setPos(2002.5, 70, 0.5);
        ts.tick(60);
        assertEquals(2002.5, beda.getX());
        // Five blocks away, he goes back within 60 ticks to exactly the spawn point, which serves
        // as home.
        beda.setPos(2005.5, 70, 0.5);
        ts.tick(60);
        assertEquals(new Vec3(2000.5, 70, 0.5), beda.position());
    }

    @Test
    void bedaChatsWithAConstantineNowAndThen() {
        MetzgerBedaEntity beda = spawn(BEDA, 3000.5, 0.5);
        ConstantineEntity consti = spawn(CONSTI, 3003.5, 0.5);
        ServerPlayer p = player("Listener", 3001.5);
        List<Integer> chats = new ArrayList<>();
        // Constantine is held but Beda is not. Every new message in the 1,500 ticks must carry
        // Constantine's tag and come with expression 1, and Beda's tickCount at that moment is
        // recorded.
        for (int t = 0; t < 1500; t++) {
            int before = p.receivedMessages.size();
            tickHolding(1, consti);
            if (p.receivedMessages.size() > before) {
                assertTrue(TestServer.said(p, before).contains("[Constantine]") && consti.getExpression() == 1);
                chats.add(beda.tickCount);
            }
        }
        // The first chat comes at Beda's tick 60. Later chats follow after gaps that are multiples
        // of 60 from 360 to 480, which is six to eight steps of 60, and at least three chats must
        // occur.
        assertTrue(chats.get(0) == 60 && chats.size() >= 3);
        for (int i = 1; i < chats.size(); i++) {
            int gap = chats.get(i) - chats.get(i - 1);
            assertTrue(gap % 60 == 0 && gap >= 360 && gap <= 480, "gap " + gap);
        }
    }

    @Test
    void soederEatsHisFoodAndTalksOtherwise() {
        MarkusSoederEntity soeder = spawn(SOEDER, 4000.5, 0.5);
        ServerPlayer p = player("Feeder", 4001.5);
        soeder.setHealth(50);
        // Of two cooked beef one is eaten and health rises from 50 to 70; the feeder gets strength
        // and absorption at amplifier 1, and resistance and speed at amplifier 0.
        assertTrue(click(p, soeder, new ItemStack(Items.COOKED_BEEF, 2), "#söderisst"));
        assertEquals(List.of(1, 70F), List.of(p.getMainHandItem().getCount(), soeder.getHealth()));
        assertEquals(List.of(1, 1, 0, 0), Stream.of(MobEffects.DAMAGE_BOOST, MobEffects.ABSORPTION, MobEffects.DAMAGE_RESISTANCE,
                MobEffects.MOVEMENT_SPEED).map(e -> p.getEffect(e).getAmplifier()).toList());
        assertTrue(click(p, soeder, ItemStack.EMPTY, "[Markus Söder]"));
        // Talk has the same 30-tick pause as Beda's greeting: no line after 29 ticks, a line after
        // 30.
        ts.tick(29);
        assertFalse(click(p, soeder, ItemStack.EMPTY, ""));
        ts.tick(1);
        assertTrue(click(p, soeder, ItemStack.EMPTY, "[Markus Söder]"));
    }

    @Test
    void soederSitsOnANearbyChairUntilTimeOrAClick() {
        MarkusSoederEntity soeder = spawn(SOEDER, 5000.5, 0.5);
        // The helper block registers a plain block under the id furniture:oak_chair, and that is
        // enough for Söder to sit on it.
        level.setBlockAndUpdate(new BlockPos(5004, 70, 0), block("furniture", "oak_chair").defaultBlockState());
        assertTrue(tickUntil(400, soeder::isSittingOnChair));
        // The seated position is the chair block's centre in x and z, 0.1 above its base.
        assertEquals(new Vec3(5004.5, 70.1, 0.5), soeder.position());
        // Söder is still seated 1,200 ticks after sitting down and standing one tick later; he
        // then finds the chair again within 1,000 ticks.
        ts.tick(1200);
        assertTrue(soeder.isSittingOnChair());
        ts.tick(1);
        assertFalse(soeder.isSittingOnChair());
        assertTrue(tickUntil(1000, soeder::isSittingOnChair));
        // A click from any player makes him stand at once, and he does not sit again for at least
        // 299 ticks.
        click(player("Visitor", 5001.5), soeder, ItemStack.EMPTY, "");
        assertFalse(soeder.isSittingOnChair());
        assertFalse(tickUntil(299, soeder::isSittingOnChair));
    }

    @Test
    void soederRantsAndFleesFromAWindTurbineWithinThirtyBlocks() {
        MarkusSoederEntity soeder = spawn(SOEDER, 6000.5, 0.5);
        ServerPlayer p = player("Windy", 6000.5);
        BlockPos far = new BlockPos(6025, 70, 25);
        // The small wind generator at (6025, 70, 25) lies about 34.6 blocks from Söder's spawn
        // (24.5 along both x and z), beyond 30, so 40 held ticks bring no rant.
        level.setBlockAndUpdate(far, block("windpower", "small_wind_generator").defaultBlockState());
        tickHolding(40, soeder);
        assertTrue(p.receivedMessages.isEmpty());
        level.setBlockAndUpdate(far, Blocks.AIR.defaultBlockState());
        // A wind turbine 3 blocks away draws a rant in dark red (§4) within 40 ticks.
        level.setBlockAndUpdate(new BlockPos(6003, 70, 0), block("windpower", "wind_turbine").defaultBlockState());
        tickHolding(40, soeder);
        assertTrue(TestServer.said(p, 0).contains("[Markus Söder] §4"));
        ts.tick(40);
        // After 40 ticks free to move he is more than 7 blocks from the turbine's centre, measured
        // in x and z only.
        assertTrue(Math.hypot(soeder.getX() - 6003.5, soeder.getZ() - 0.5) > 7.0);
    }

    @Test
    void soederStartsADialogueAndTheReplyFollowsLater() {
        MarkusSoederEntity soeder = spawn(SOEDER, 7000.5, 0.5);
        MetzgerBedaEntity beda = spawn(BEDA, 7002.5, 0.5);
        ServerPlayer p = player("Politics", 7001.5);
        int lineAt = -1;
        int replies = 0;
        // Both speakers are held for 2,000 ticks, and at most one message may arrive per tick.
        // Messages are taken in pairs of an opening line and its reply, which must come 50 to 129
        // ticks later, and at least four replies must be seen.
        for (int t = 0; t < 2000; t++) {
            int before = p.receivedMessages.size();
            tickHolding(1, soeder, beda);
            if (p.receivedMessages.size() == before) continue;
            assertEquals(before + 1, p.receivedMessages.size());
            if (lineAt < 0) {
                lineAt = t;
                continue;
            }
            assertTrue(t - lineAt >= 50 && t - lineAt <= 129, "reply after " + (t - lineAt));
            lineAt = -1;
            replies++;
        }
        assertTrue(replies >= 4);
    }

    @Test
    void reicheTakesSnacksTalksAndAnswersAPlayersHit() {
        KatharinaReicheEntity reiche = spawn(REICHE, 8000.5, 0.5);
        ServerPlayer p = player("Snacker", 8001.5);
        // Of two cookies one is taken, and the player gets haste at amplifier 1 and speed at
        // amplifier 0.
        assertTrue(click(p, reiche, new ItemStack(Items.COOKIE, 2), "Vielen Dank"));
        assertEquals(List.of(1, 1, 0), List.of(p.getMainHandItem().getCount(), p.getEffect(MobEffects.DIG_SPEED).getAmplifier(),
                p.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier()));
        assertTrue(click(p, reiche, ItemStack.EMPTY, "[Katharina Reiche]"));
        // Reiche's talk pauses for 40 ticks: no line after 39, a line after 40.
        ts.tick(39);
        assertFalse(click(p, reiche, ItemStack.EMPTY, ""));
        ts.tick(1);
        assertTrue(click(p, reiche, ItemStack.EMPTY, "[Katharina Reiche]"));
        int before = p.receivedMessages.size();
        p.attack(reiche);
        assertTrue(TestServer.said(p, before).contains("Sachlichkeit bitte"));
        // The client takes the click as well, so its player does not also eat the apple.
        LocalPlayer local = Minecraft.getInstance().player;
        local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        // The mob is created in the client level and not added to it, so only the client side
        // handles this interaction.
        assertEquals(InteractionResult.SUCCESS, local.interactOn(REICHE.create(Minecraft.getInstance().level), InteractionHand.MAIN_HAND));
    }

    @Test
    void reicheWalksToAMeterAndInspectsIt() {
        KatharinaReicheEntity reiche = spawn(REICHE, 9000.5, 0.5);
        ServerPlayer p = player("Auditor", 9004.5);
        level.setBlockAndUpdate(new BlockPos(9010, 70, 0), Registration.METER_BLOCK.get().defaultBlockState());
        // She is held for 100 ticks, then free for up to 400 until she speaks; she has reached the
        // meter 10 blocks east, since she ends within √6, about 2.45 blocks, of the meter block's
        // centre.
        tickHolding(100, reiche);
        assertTrue(tickUntil(400, () -> !p.receivedMessages.isEmpty()));
        assertTrue(TestServer.said(p, 0).contains("[Katharina Reiche]") && reiche.distanceToSqr(9010.5, 70.5, 0.5) <= 6.0);
        ts.tick(400);
        // 400 more ticks bring no second message, so the meter is inspected only once in that
        // span.
        assertEquals(1, p.receivedMessages.size());
    }

    @Test
    void reicheGivesUpAMeterSheCannotReach() {
        KatharinaReicheEntity reiche = spawn(REICHE, 15000.5, 0.5);
        ServerPlayer p = player("Waiter", 15004.5);
        level.setBlockAndUpdate(new BlockPos(15010, 70, 0), Registration.METER_BLOCK.get().defaultBlockState());
        // Kept 10 blocks from the meter for 1,400 ticks, she then stays silent through 400 free
        // ticks; after the 100-tick hold of the previous test she still went to the meter.
        tickHolding(1400, reiche);
        ts.tick(400);
        assertTrue(p.receivedMessages.isEmpty());
    }

    @Test
    void reicheStartsDialoguesWithSoederFirstThenConstantine() {
        KatharinaReicheEntity reiche = spawn(REICHE, 10000.5, 0.5);
        ConstantineEntity consti = spawn(CONSTI, 10003.5, 0.5);
        MarkusSoederEntity soeder = spawn(SOEDER, 10000.5, 3.5);
        ServerPlayer p = player("Minutes", 10001.5);
        // On the 60th held tick Reiche opens a dialogue and Söder answers in the same tick: two
        // lines, hers first, and (?s) lets .* run across the line break between them.
        tickHolding(59, reiche, consti, soeder);
        int before = p.receivedMessages.size();
        tickHolding(1, reiche, consti, soeder);
        assertTrue(TestServer.said(p, before).matches("(?s)§e\\[Katharina Reiche].*\n§9\\[Markus Söder].*"));
        // With Söder gone and Constantine's expression reset, her next partner is Constantine; his
        // expression turning to 1 within 700 ticks marks the exchange, and the last two lines are
        // hers and then his.
        soeder.discard();
        consti.setExpression(0);
        assertTrue(tickUntil(700, () -> consti.getExpression() == 1, reiche, consti));
        assertTrue(TestServer.said(p, p.receivedMessages.size() - 2).matches("(?s)§e\\[Katharina Reiche].*\n§d\\[Constantine].*"));
    }

    @Test
    void constantineEatsFishFromTheHandOrTheGroundAndBlessesPlayersNear() {
        ConstantineEntity consti = spawn(CONSTI, 11000.5, 0.5);
        ServerPlayer p = player("Fisher", 11001.5);
        ServerPlayer near = player("Bystander", 11010.5);
        consti.setHealth(20);
        // Of two cod one is eaten: health goes from 20 to 30, expression to 1 and wobble ticks to
        // 50. The blessing reaches both the feeder and the bystander about 10.2 blocks away (10
        // along x, 2 along z).
        click(p, consti, new ItemStack(Items.COD, 2), "");
        assertEquals(List.of(1, 30F, 1, 50), List.of(p.getMainHandItem().getCount(), consti.getHealth(), consti.getExpression(), consti.getWobbleTicks()));
        assertTrue(p.hasEffect(BLESSING) && near.hasEffect(BLESSING));
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tickHolding(90, consti);
        assertEquals(0, consti.getExpression());
        // A salmon dropped 6 blocks east is eaten within 60 ticks, leaving Constantine within
        // √3.2, about 1.79 blocks, of where it lay, and happy again.
        ItemEntity fish = new ItemEntity(level, 11006.5, 70, 0.5, new ItemStack(Items.SALMON));
        level.addFreshEntity(fish);
        assertTrue(tickUntil(60, fish::isRemoved));
        assertTrue(consti.distanceToSqr(fish) <= 3.2 && consti.getExpression() == 1);
    }

    @Test
    void constantineBlinksWhileNeutralAndIsSadAfterAHit() {
        ConstantineEntity consti = spawn(CONSTI, 12000.5, 0.5);
        StringBuilder eyes = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            ts.tick(1);
            eyes.append(consti.isBlinking() ? 'B' : '.');
        }
        // Pattern: 40 ticks with open eyes, then blinks of exactly 5 ticks separated by 61 to 160
        // open ticks; the 1,000-tick record may end inside a blink or inside a gap.
        assertTrue(eyes.toString().matches("\\.{40}(B{5}\\.{61,160})*(B{1,5}|B{5}\\.{1,160})?"), eyes.toString());
        player("Bully", 12001.5).attack(consti);
        ts.tick(119);
        // After a hit the expression stays 2 for 119 ticks and is back to 0 on the 120th.
        assertEquals(2, consti.getExpression());
        ts.tick(1);
        assertEquals(0, consti.getExpression());
    }

    @Test
    void constantinesPartyTogetherAndDropCodAndDyeOnDeath() {
        List<ConstantineEntity> all = new ArrayList<>();
        // Three Constantines at x 13000.5, 13002.5 and 13004.5, and two at 13106.5 and 13108.5,
        // form two groups about 100 blocks apart.
        for (int i = 0; i < 5; i++) all.add(spawn(CONSTI, (i < 3 ? 13000.5 : 13100.5) + 2 * i, 0.5));
        ServerPlayer p = player("Dancer", 13002.5);
        ServerPlayer q = player("Onlooker", 13107.5);
        tickHolding(40, all.toArray(Entity[]::new));
        all.forEach(c -> assertTrue(c.getExpression() == 1 && c.getWobbleTicks() == 70));
        // Both groups show the party state (expression 1, wobble 70), but only the player beside
        // the group of three gets the "[Octo-Schwarm]" message and speed; the onlooker beside the
        // pair gets neither.
        assertTrue(TestServer.said(p, 0).contains("[Octo-Schwarm]") && p.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertTrue(q.receivedMessages.isEmpty() && !q.hasEffect(MobEffects.MOVEMENT_SPEED));
        // 1000 damage kills the first one. Its drops within half a block of its box are exactly
        // one cod stack of at most 3 and one magenta dye stack of at most 2, in that order.
        all.get(0).hurt(p.damageSources().playerAttack(p), 1000);
        List<ItemStack> drops = level.getEntitiesOfClass(ItemEntity.class, all.get(0).getBoundingBox().inflate(0.5)).stream().map(ItemEntity::getItem).toList();
        assertEquals(2, drops.size());
        assertTrue(drops.get(0).is(Items.COD) && drops.get(0).getCount() <= 3 && drops.get(1).is(Items.MAGENTA_DYE) && drops.get(1).getCount() <= 2);
    }

    @Test
    void blessingHealsEveryFiftyTicksPushesUpInWaterAndCarriesItsModifiers() {
        ServerPlayer p = player("Blessed", 14000.5);
        level.setBlockAndUpdate(p.blockPosition(), Blocks.WATER.defaultBlockState());
        AttributeInstance water = p.getAttribute(Attributes.WATER_MOVEMENT_EFFICIENCY);
        p.setHealth(10);
        p.addEffect(new MobEffectInstance(BLESSING, 100));
        // While the blessing lasts, movement speed reads 0.12 and water movement efficiency 0.25,
        // against 0.1 and 0.0 once it has ended.
        assertEquals(List.of(0.12, 0.25), List.of(p.getAttributeValue(Attributes.MOVEMENT_SPEED), water.getValue()));
        // Healing worked through: 10 to 11 on the first tick, no change over the next 49, then 12
        // on tick 51, when the upward velocity rounds to 0.024; the effect's 100 ticks are over by
        // tick 100.
        ts.tick(1);
        assertEquals(11, p.getHealth());
        ts.tick(49);
        assertEquals(11, p.getHealth());
        ts.tick(1);
        assertEquals(List.of(12F, 0.024), List.of(p.getHealth(), Math.round(p.getDeltaMovement().y * 1000) / 1000.0));
        ts.tick(49);
        assertFalse(p.hasEffect(BLESSING));
        assertEquals(List.of(0.1, 0.0), List.of(p.getAttributeValue(Attributes.MOVEMENT_SPEED), water.getValue()));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void renderersBakeTheirModelsPoseSoederSittingAndNameBlankTextures() throws Exception {
        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(Minecraft.getInstance().font));
        ConstantineEntity consti = CONSTI.create(level);
        ConstantineRenderer cr = (ConstantineRenderer) renderers.get(CONSTI);
        List<ResourceLocation> textures = new ArrayList<>();
        // The states build on each other: blinking stays set while happy is added, and both stay
        // set while sad is added, so the four textures also show happy chosen over blinking and
        // sad chosen over the rest.
        for (Runnable state : List.<Runnable>of(() -> { }, () -> consti.setBlinking(true), () -> consti.setHappy(9), () -> consti.setSad(9))) {
            state.run();
            textures.add(cr.getTextureLocation(consti));
        }
        // The regex strips everything up to the last underscore and the .png suffix, so a path
        // ending in _blink.png becomes blink.
        assertEquals(List.of("normal", "blink", "happy", "sad"), textures.stream().map(t -> t.getPath().replaceAll(".*_|\\.png", "")).toList());

        MarkusSoederEntity soeder = SOEDER.create(level);
        MarkusSoederRenderer sr = (MarkusSoederRenderer) renderers.get(SOEDER);
        // Sitting is rendered before standing, so the second render also shows that the leg pose
        // is reset rather than left at -0.45π.
        for (boolean sitting : new boolean[] {true, false}) {
            soeder.setSittingOnChair(sitting);
            sr.render(soeder, 0, 0, new PoseStack(), new MultiBufferSource() { }, 0);
            assertEquals(sitting ? -0.45F * (float) Math.PI : 0, sr.getModel().rightLeg.xRot);
        }
        for (EntityType<?> type : List.of(SOEDER, REICHE, BEDA)) {
            textures.add(((EntityRenderer) renderers.get(type)).getTextureLocation(type.create(level)));
        }
        for (ResourceLocation t : textures) {
            // getRGB >>> 24 is the alpha byte: each of the seven textures, read from the classpath
            // under /assets/energymeter/, must be fully transparent at pixel (32, 32).
            assertEquals(0, ImageIO.read(getClass().getResource("/assets/energymeter/" + t.getPath())).getRGB(32, 32) >>> 24, t.toString());
        }
    }

    private static <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        // Only one Söder and one Beda may exist, so each existing one is discarded before the new
        // one is added, whichever test spawned it.
        if (type == SOEDER || type == BEDA) level.getAllEntities().forEach(e -> { if (e.getType() == type) e.discard(); });
        T mob = type.create(level);
        // Every mob starts at y 70, the height the tests' blocks and positions use.
        mob.setPos(x, 70, z);
        level.addFreshEntity(mob);
        return mob;
    }

    private static ServerPlayer player(String name, double x) {
        // Players join at y 70 and z 2.5, two blocks from mobs spawned at z 0.5.
        ServerPlayer p = Start.join(ts.server, name, 0);
        p.setPos(x, 70, 2.5);
        return p;
    }

    /** The player clicks the mob holding the stack; true if a new message containing text arrived. */
    private static boolean click(ServerPlayer p, Mob mob, ItemStack stack, String text) {
        int before = p.receivedMessages.size();
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.interactOn(mob, InteractionHand.MAIN_HAND);
        // An empty text matches any message, so click with "" reports whether any new message
        // arrived at all.
        return p.receivedMessages.size() > before && TestServer.said(p, before).contains(text);
    }

    private static int semmeln(ServerPlayer p) {
        // Sums the stack sizes of every LEBERKAESESEMMEL stack among the inventory's main items.
        return p.getInventory().items.stream().filter(s -> s.is(Registration.LEBERKAESESEMMEL.get())).mapToInt(ItemStack::getCount).sum();
    }

    private static Block block(String namespace, String path) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath(namespace, path), new Block(BlockBehaviour.Properties.of()));
    }

    /** Ticks while the given entities are held in place (as on a lead), so strolling cannot part them. */
    private static void tickHolding(int ticks, Entity... held) {
        for (int i = 0; i < ticks; i++) {
            // Positions are taken before each tick and restored after it, so each held entity ends
            // every tick where it began.
            List<Vec3> at = Stream.of(held).map(Entity::position).toList();
            ts.tick(1);
            for (int j = 0; j < held.length; j++) held[j].setPos(at.get(j));
        }
    }

    private static boolean tickUntil(int maxTicks, BooleanSupplier done, Entity... held) {
        // The condition is checked before each tick, so nothing is ticked if it already holds; the
        // final check gives the result after at most maxTicks ticks.
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) tickHolding(1, held);
        return done.getAsBoolean();
    }
}
