// Stand-in host: loads the energymeter mod as NeoForge does and runs a server and its player as Minecraft
// does. The example start of the README; tests load the mod through load() too.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.EnergyMeterClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Start {
    private static IEventBus modBus;

    private Start() {}

    /**
     * Arguments: server folder, player name, permission level, extra mod ids. Reads commands from
     * standard input: "/..." runs as the player, "tick N" runs N server ticks. With "data" and an
     * output folder instead, it is the data run: the mod's data providers write into that folder.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 1 && args[0].equals("data")) {
            DataGenerator generator = new DataGenerator(Path.of(args[1]));
            loadMod().post(new GatherDataEvent(generator, true));
            generator.run();
            return;
        }
        List<String> extra = args.length > 3 ? List.of(args).subList(3, args.length) : List.of();
        loadMod(extra.toArray(String[]::new));
        MinecraftServer server = startServer(Path.of(args.length > 0 ? args[0] : "run"));
        ServerPlayer player = join(server, args.length > 1 ? args[1] : "Steve", args.length > 2 ? Integer.parseInt(args[2]) : 0);
        player.setMessageListener(message -> System.out.println(message.getString()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            } else if (line.startsWith("tick")) {
                int ticks = line.length() > 4 ? Integer.parseInt(line.substring(4).strip()) : 1;
                for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
            }
        }
    }

    /**
     * Loads the mod once per process, as the game does: the mod ids, its two entry classes on one
     * mod bus, then the mod bus events in NeoForge's order. Returns the mod bus.
     */
    public static synchronized IEventBus loadMod(String... extraModIds) {
        if (modBus != null) return modBus;
        List<String> ids = new ArrayList<>(List.of(EnergyMeter.MOD_ID));
        ids.addAll(List.of(extraModIds));
        ModList.setLoadedMods(ids.toArray(String[]::new));
        // The vanilla content registers itself when its classes load.
        List.of(Blocks.AIR, Items.AIR, MobEffects.REGENERATION, Attributes.MAX_HEALTH, EntityType.PLAYER);

        IEventBus bus = BusBuilder.builder().build();
        new EnergyMeter(bus, new ModContainer());
        new EnergyMeterClient(bus);

        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            bus.post(new RegisterEvent(registry.key(), registry));
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        bus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        bus.post(new RegisterCapabilitiesEvent());
        bus.post(new RegisterPayloadHandlersEvent());
        bus.post(new FMLCommonSetupEvent());
        bus.post(new RegisterMenuScreensEvent());
        bus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        bus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus = bus;
        return bus;
    }

    /**
     * A server in the given folder with its overworld, its commands registered through
     * RegisterCommandsEvent, and the client's view of it.
     */
    public static MinecraftServer startServer(Path serverDir) {
        MinecraftServer server = new MinecraftServer(serverDir);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setSingleplayerServer(server);
        minecraft.level = new ClientLevel(server.overworld());
        minecraft.player = null;
        minecraft.setScreen(null);
        return server;
    }

    /**
     * Adds a player to the server and makes the client's player the same one.
     */
    public static ServerPlayer join(MinecraftServer server, String name, int permissionLevel) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        player.setPermissionLevel(permissionLevel);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = new LocalPlayer(minecraft.level, profile, new ClientPacketListener(minecraft));
        return player;
    }
}
