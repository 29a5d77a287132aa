/*
 * Declares the mod's registry entries through deferred registers. Each static holder is created
 * when the class loads, but its supplier runs only when NeoForge fires the matching registry
 * event. Most blocks are MachineBlock instances given a block entity constructor, a tick method, a
 * boolean and a click action. Block entity types are tied to their block holders, and menu types
 * rebuild their menu on the client from a block position sent in the opening packet. init adds a
 * block item for every block and then attaches all registers to the mod event bus, so it has to be
 * called before the registry events fire.
 */
package com.syrelor.energymeter.core;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.block.MachineBlock;
import com.syrelor.energymeter.block.MeterBlock;
import com.syrelor.energymeter.block.entity.CustomerTerminalBlockEntity;
import com.syrelor.energymeter.block.entity.GridCableBlockEntity;
import com.syrelor.energymeter.block.entity.HeatPumpBlockEntity;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.MonitorBlockEntity;
import com.syrelor.energymeter.block.entity.ProducerCableBlockEntity;
import com.syrelor.energymeter.block.entity.VnbBatteryBlockEntity;
import com.syrelor.energymeter.block.entity.VnbStationBlockEntity;
import com.syrelor.energymeter.block.entity.VnbTerminalBlockEntity;
import com.syrelor.energymeter.effect.ConstantinesBlessingEffect;
import com.syrelor.energymeter.entity.ConstantineEntity;
import com.syrelor.energymeter.entity.KatharinaReicheEntity;
import com.syrelor.energymeter.entity.MarkusSoederEntity;
import com.syrelor.energymeter.entity.MetzgerBedaEntity;
import com.syrelor.energymeter.menu.CustomerTerminalMenu;
import com.syrelor.energymeter.menu.HeatPumpMenu;
import com.syrelor.energymeter.menu.MeterMenu;
import com.syrelor.energymeter.menu.MonitorMenu;
import com.syrelor.energymeter.menu.VnbTerminalMenu;
import com.syrelor.energymeter.worldgen.PowerPlantPiece;
import com.syrelor.energymeter.worldgen.PowerPlantStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every block, item, block entity type, menu type, entity type, effect and worldgen type of the
 * mod. The holders resolve only after the registry events have fired.
 */
public class Registration {

    /**
     * One deferred register per registry. Every entry below is added to one of these and only
     * takes effect once its register is attached to the bus in init.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(EnergyMeter.MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(EnergyMeter.MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, EnergyMeter.MOD_ID);
    private static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, EnergyMeter.MOD_ID);
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, EnergyMeter.MOD_ID);
    private static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, EnergyMeter.MOD_ID);
    private static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
        DeferredRegister.create(Registries.STRUCTURE_PIECE, EnergyMeter.MOD_ID);
    private static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
        DeferredRegister.create(Registries.STRUCTURE_TYPE, EnergyMeter.MOD_ID);

    /**
     * The meter uses its own block class; the other blocks below share MachineBlock with different
     * arguments.
     */
    public static final DeferredBlock<MeterBlock> METER_BLOCK = BLOCKS.register("meter", () -> new MeterBlock(properties()));
    /**
     * MachineBlock takes the properties, the block entity constructor, the tick method, a boolean
     * and a click action; both cables pass null for the click action.
     */
    public static final DeferredBlock<Block> GRID_CABLE_BLOCK = BLOCKS.register("grid_cable",
        () -> new MachineBlock<>(properties(), GridCableBlockEntity::new, GridCableBlockEntity::tick, false, null));
    public static final DeferredBlock<Block> PRODUCER_CABLE_BLOCK = BLOCKS.register("producer_cable",
        () -> new MachineBlock<>(properties(), ProducerCableBlockEntity::new, ProducerCableBlockEntity::tick, false, null));
    public static final DeferredBlock<Block> CUSTOMER_TERMINAL_BLOCK = BLOCKS.register("customer_terminal",
        () -> new MachineBlock<>(properties(), CustomerTerminalBlockEntity::new, CustomerTerminalBlockEntity::tick, false,
            MachineBlock::openMenu));
    /**
     * The click action casts the block entity at the clicked position to the station type and
     * sends its dashboard to the player. It relies on that position holding this block's own
     * entity.
     */
    public static final DeferredBlock<Block> VNB_STATION_BLOCK = BLOCKS.register("vnb_station",
        () -> new MachineBlock<>(properties(), VnbStationBlockEntity::new, VnbStationBlockEntity::tick, false,
            (level, pos, player) -> ((VnbStationBlockEntity) level.getBlockEntity(pos)).sendDashboardToPlayer(player)));
    public static final DeferredBlock<Block> VNB_BATTERY_BLOCK = BLOCKS.register("vnb_battery",
        () -> new MachineBlock<>(properties(), VnbBatteryBlockEntity::new, VnbBatteryBlockEntity::tick, false,
            (level, pos, player) -> ((VnbBatteryBlockEntity) level.getBlockEntity(pos)).sendDashboardToPlayer(player)));
    /**
     * The controller passes null for both the block entity constructor and the tick method, and
     * routes clicks to PowerPlantRegistry.
     */
    public static final DeferredBlock<Block> POWER_PLANT_CONTROLLER_BLOCK = BLOCKS.register("power_plant_controller",
        () -> new MachineBlock<>(properties(), null, null, false, PowerPlantRegistry::handleControllerClick));
    /**
     * The heat pump is the only block here that passes true for the boolean argument.
     */
    public static final DeferredBlock<Block> HEAT_PUMP_BLOCK = BLOCKS.register("heat_pump",
        () -> new MachineBlock<>(properties(), HeatPumpBlockEntity::new, HeatPumpBlockEntity::tick, true, MachineBlock::openMenu));
    /**
     * The terminal and the monitor open a menu on click but pass null for the tick method.
     */
    public static final DeferredBlock<Block> VNB_TERMINAL_BLOCK = BLOCKS.register("vnb_terminal",
        () -> new MachineBlock<>(properties(), VnbTerminalBlockEntity::new, null, false, MachineBlock::openMenu));
    public static final DeferredBlock<Block> MONITOR_BLOCK = BLOCKS.register("monitor",
        () -> new MachineBlock<>(properties(), MonitorBlockEntity::new, null, false, MachineBlock::openMenu));

    /**
     * A food item with nutrition 8 and saturation modifier 0.8. It has no block.
     */
    public static final DeferredItem<Item> LEBERKAESESEMMEL = ITEMS.registerSimpleItem("leberkaesesemmel",
        new Item.Properties().food(new FoodProperties.Builder().nutrition(8).saturationModifier(0.8f).build()));

    /**
     * Each block entity type is built through the blockEntity helper from its constructor and its
     * block holder. The block holder is resolved only when the type's supplier runs.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MeterBlockEntity>> METER_BLOCK_ENTITY =
        blockEntity("meter", MeterBlockEntity::new, METER_BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GridCableBlockEntity>> GRID_CABLE_BLOCK_ENTITY =
        blockEntity("grid_cable", GridCableBlockEntity::new, GRID_CABLE_BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ProducerCableBlockEntity>> PRODUCER_CABLE_BLOCK_ENTITY =
        blockEntity("producer_cable", ProducerCableBlockEntity::new, PRODUCER_CABLE_BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CustomerTerminalBlockEntity>> CUSTOMER_TERMINAL_BLOCK_ENTITY =
        blockEntity("customer_terminal", CustomerTerminalBlockEntity::new, CUSTOMER_TERMINAL_BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VnbStationBlockEntity>> VNB_STATION_BLOCK_ENTITY =
        blockEntity("vnb_station", VnbStationBlockEntity::new, VNB_STATION_BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VnbBatteryBlockEntity>> VNB_BATTERY_BLOCK_ENTITY =
        blockEntity("vnb_battery", VnbBatteryBlockEntity::new, VNB_BATTERY_BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HeatPumpBlockEntity>> HEAT_PUMP_BLOCK_ENTITY =
        blockEntity("heat_pump", HeatPumpBlockEntity::new, HEAT_PUMP_BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VnbTerminalBlockEntity>> VNB_TERMINAL_BLOCK_ENTITY =
        blockEntity("vnb_terminal", VnbTerminalBlockEntity::new, VNB_TERMINAL_BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MonitorBlockEntity>> MONITOR_BLOCK_ENTITY =
        blockEntity("monitor", MonitorBlockEntity::new, MONITOR_BLOCK);

    /**
     * Each menu casts the block entity it is given to its own type. On the client, the factory
     * built in menu looks that block entity up from the sent position.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MeterMenu>> METER_MENU =
        menu("meter", (id, inv, be) -> new MeterMenu(id, inv, (MeterBlockEntity) be));
    public static final DeferredHolder<MenuType<?>, MenuType<CustomerTerminalMenu>> CUSTOMER_TERMINAL_MENU =
        menu("customer_terminal", (id, inv, be) -> new CustomerTerminalMenu(id, inv, (CustomerTerminalBlockEntity) be));
    public static final DeferredHolder<MenuType<?>, MenuType<VnbTerminalMenu>> VNB_TERMINAL_MENU =
        menu("vnb_terminal", (id, inv, be) -> new VnbTerminalMenu(id, inv, (VnbTerminalBlockEntity) be));
    public static final DeferredHolder<MenuType<?>, MenuType<HeatPumpMenu>> HEAT_PUMP_MENU =
        menu("heat_pump", (id, inv, be) -> new HeatPumpMenu(id, inv, (HeatPumpBlockEntity) be));
    public static final DeferredHolder<MenuType<?>, MenuType<MonitorMenu>> MONITOR_MENU =
        menu("monitor", (id, inv, be) -> new MonitorMenu(id, inv, (MonitorBlockEntity) be));

    /**
     * Each entity type is a creature with the given width and height in blocks. The string passed
     * to build matches the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ConstantineEntity>> CONSTANTINE_ENTITY_TYPE = ENTITY_TYPES.register("constantine",
        () -> EntityType.Builder.of(ConstantineEntity::new, MobCategory.CREATURE).sized(1.25f, 1.5f).build("constantine"));
    public static final DeferredHolder<EntityType<?>, EntityType<MarkusSoederEntity>> MARKUS_SOEDER_ENTITY_TYPE = ENTITY_TYPES.register("markus_soeder",
        () -> EntityType.Builder.of(MarkusSoederEntity::new, MobCategory.CREATURE).sized(0.6f, 1.8f).build("markus_soeder"));
    public static final DeferredHolder<EntityType<?>, EntityType<KatharinaReicheEntity>> KATHARINA_REICHE_ENTITY_TYPE = ENTITY_TYPES.register("katharina_reiche",
        () -> EntityType.Builder.of(KatharinaReicheEntity::new, MobCategory.CREATURE).sized(0.6f, 1.8f).build("katharina_reiche"));
    public static final DeferredHolder<EntityType<?>, EntityType<MetzgerBedaEntity>> METZGER_BEDA_ENTITY_TYPE = ENTITY_TYPES.register("metzger_beda",
        () -> EntityType.Builder.of(MetzgerBedaEntity::new, MobCategory.CREATURE).sized(0.6f, 1.8f).build("metzger_beda"));

    /**
     * The effect is beneficial, and the integer argument is its colour.
     */
    public static final DeferredHolder<MobEffect, ConstantinesBlessingEffect> CONSTANTINES_BLESSING = MOB_EFFECTS.register("constantines_blessing",
        () -> new ConstantinesBlessingEffect(MobEffectCategory.BENEFICIAL, 0x2EC4B6));

    /**
     * Loads saved power plant pieces from their NBT.
     */
    public static final DeferredHolder<StructurePieceType, StructurePieceType> POWER_PLANT_PIECE = STRUCTURE_PIECES.register("power_plant",
        () -> (context, tag) -> new PowerPlantPiece(Registration.POWER_PLANT_PIECE.get(), tag));

    /**
     * Shared by every block: default properties with strength 2.0, which sets both hardness and
     * blast resistance.
     */
    private static BlockBehaviour.Properties properties() {
        return BlockBehaviour.Properties.of().strength(2.0f);
    }

    /**
     * Wraps the constructor and the block in a supplier, so block.get() is called only during the
     * block entity type registry event, after blocks have been registered.
     */
    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> blockEntity(
            String name, BlockEntityTypeHelper.EntityFactory<T> factory, DeferredBlock<?> block) {
        return BLOCK_ENTITY_TYPES.register(name, () -> BlockEntityTypeHelper.createType(factory, block.get()));
    }

    /**
     * The client reads the position the server wrote when it opened the menu, and gives the block
     * entity found there in its own level.
     */
    private static <M extends AbstractContainerMenu> DeferredHolder<MenuType<?>, MenuType<M>> menu(String name, MenuFactory<M> factory) {
        // The menu type itself is created only when the menu registry fires. If the position holds
        // no block entity, the factory receives null.
        return MENU_TYPES.register(name, () -> IMenuTypeExtension.create(
            (id, inv, buf) -> factory.create(id, inv, inv.player.level().getBlockEntity(buf.readBlockPos()))));
    }

    /**
     * Lets menu take a three-argument constructor lambda, with the block entity already looked up.
     */
    private interface MenuFactory<M extends AbstractContainerMenu> {
        M create(int id, Inventory inventory, BlockEntity blockEntity);
    }

    /**
     * Every block gets a plain block item. The structure type id matches the type named in the
     * power plant's structure JSON.
     */
    public static void init(IEventBus modEventBus) {
        // Iterates the blocks registered on BLOCKS. All block fields are static fields of this
        // class, so they are initialised before init can be called and every block gets its item.
        BLOCKS.getEntries().forEach(ITEMS::registerSimpleBlockItem);
        // The supplier returns a type held by PowerPlantStructure instead of creating a new one.
        STRUCTURE_TYPES.register("power_plant", () -> PowerPlantStructure.TYPE);

        // Attaching each register to the mod bus makes its suppliers run when that registry's
        // event fires. A holder whose register was never attached would stay unbound, and its
        // get() would fail.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
        STRUCTURE_PIECES.register(modEventBus);
        STRUCTURE_TYPES.register(modEventBus);
    }
}
