/*
 * Builds one of four power plant layouts as a single structure piece and registers its controller
 * block with PowerPlantRegistry. The bounding box is centred on the start position, half a
 * footprint wide in each direction, and runs from two blocks below that position to BUILD_HEIGHT
 * above it. postProcess recovers the centre and the ground level from this box, so after a reload
 * only the box and the saved type name are needed to rebuild the same layout. Each call clears the
 * air above ground and then hands off to the builder for the type. Every builder lays its pad
 * first, then the buildings, then the controller, and returns the controller's position.
 */
package com.syrelor.energymeter.worldgen;

import com.syrelor.energymeter.core.PowerPlantRegistry;
import com.syrelor.energymeter.core.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePieceAccessor;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public class PowerPlantPiece extends StructurePiece {
    /**
     * Air is cleared from baseY + 1 up to baseY + 10; parts that rise higher, such as the flare
     * campfire at baseY + 11 or the coal stack tip at baseY + 14, are simply built into the open
     * space above.
     */
    private static final int CLEAR_HEIGHT = 10;
    /**
     * Top of the bounding box above the start Y; the highest block any builder places, at baseY +
     * 14, stays below it.
     */
    private static final int BUILD_HEIGHT = 22;
    /**
     * Set by both constructors: from the caller for new plants, and from the tag when a saved
     * piece is loaded.
     */
    private PowerPlantType plantType;


    public PowerPlantPiece(PowerPlantType type, BlockPos pos) {
        // Uses the registered piece type, so new pieces and saved ones share the same type for
        // serialization.
        this(Registration.POWER_PLANT_PIECE.get(), type, pos);
    }


    private PowerPlantPiece(StructurePieceType type, PowerPlantType plantType, BlockPos pos) {
        // A gen depth of 0 suits this piece, which has no children.
        super(type, 0, makeBoundingBox(pos, plantType));
        this.plantType = plantType;
    }


    public PowerPlantPiece(StructurePieceType type, CompoundTag tag) {
        super(type, tag);
        // The bounding box comes back from the tag through the super constructor; byName maps an
        // unknown or missing name to GAS.
        this.plantType = PowerPlantType.byName(tag.getString("plant_type"));
    }


    private static BoundingBox makeBoundingBox(BlockPos pos, PowerPlantType type) {
        // For GAS (28) half is 14, so a start at x = 100 gives minX 86 and maxX 114, a 29-block
        // span that matches the pad buildPad lays.
        int half = type.footprintSize / 2;
        return new BoundingBox(
                pos.getX() - half, pos.getY() - 2, pos.getZ() - half,
                pos.getX() + half, pos.getY() + BUILD_HEIGHT, pos.getZ() + half
        );
    }


    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        // Stores the enum constant name, which byName matches case-insensitively on load.
        tag.putString("plant_type", plantType.name());
    }


    @Override
    public void addChildren(StructurePiece piece, StructurePieceAccessor accessor, RandomSource source) {
    }


    @Override
    public void postProcess(
            WorldGenLevel level,
            StructureManager structureManager,
            ChunkGenerator chunkGenerator,
            RandomSource random,
            BoundingBox chunkBox,
            ChunkPos chunkPos,
            BlockPos origin) {
        // Runs once for each chunk the box overlaps, so one plant prints several lines.
        System.out.println("[PowerPlant] postProcess: type=" + plantType
                + " bbox=" + boundingBox
                + " chunk=" + chunkPos
                + " chunkBox=" + chunkBox
                + " origin=" + origin);
        // Recovers the start position: minX is start x minus half, so adding half back gives the
        // centre again.
        int cx = boundingBox.minX() + plantType.footprintSize / 2;
        int cz = boundingBox.minZ() + plantType.footprintSize / 2;
        // The box begins two blocks below the start Y, so adding 2 gives the original ground
        // level.
        int baseY = boundingBox.minY() + 2;
        int half = plantType.footprintSize / 2;

        // Clear terrain above ground for the full structure area
        fillBox(level, chunkBox,
                cx - half, baseY + 1, cz - half,
                cx + half, baseY + CLEAR_HEIGHT, cz + half,
                Blocks.AIR.defaultBlockState());

        // The switch covers all four constants, so each type reaches exactly one builder, and
        // every builder returns the controller position.
        BlockPos controllerPos = switch (plantType) {
            case GAS -> buildGasPlant(level, chunkBox, cx, baseY, cz, random);
            case WIND -> buildWindPark(level, chunkBox, cx, baseY, cz, random);
            case SOLAR -> buildSolarPark(level, chunkBox, cx, baseY, cz, random);
            case COAL -> buildCoalPlant(level, chunkBox, cx, baseY, cz, random);
        };

        // Register only from the chunk that contains the controller, through the server level
        // behind the generation region. Every overlapping chunk computes the same controllerPos.
        // This equality check therefore registers each plant exactly once.
        ChunkPos controllerChunk = new ChunkPos(controllerPos);
        // This is also the chunk whose chunkBox lets setBlock actually write the controller, so
        // the block and its registration land in the same call.
        if (controllerChunk.equals(chunkPos)) {
            PowerPlantRegistry.register(
                    level.getLevel(),
                    new BlockPos(cx, baseY, cz),
                    controllerPos,
                    plantType,
                    plantType.footprintSize
            );
        }
    }


    /**
     * The pad half-width is 14. The farthest parts stay inside it: the tanks reach cx - 13 and cz
     * + 12, and the flare stack reaches cx + 13.
     */
    private BlockPos buildGasPlant(WorldGenLevel level, BoundingBox chunkBox, int cx, int baseY, int cz, RandomSource random) {
        buildPad(level, chunkBox, cx, baseY, cz, PowerPlantType.GAS.footprintSize, Blocks.SMOOTH_STONE.defaultBlockState());
        BlockState hall = Blocks.QUARTZ_BLOCK.defaultBlockState();
        // Passed as hollowBox's last argument, which lays it one layer above the walls at baseY +
        // 7, so the hall gets an iron top.
        BlockState hallBase = Blocks.IRON_BLOCK.defaultBlockState();
        BlockState tankMetal = Blocks.IRON_BLOCK.defaultBlockState();

        // Main control building: 16 wide, 10 deep, 6 high with a door in the front.
        hollowBox(level, chunkBox, cx - 8, baseY + 1, cz - 7, cx + 7, baseY + 6, cz + 2, hall, hallBase);
        // The door is two blocks wide, at cx - 1 and cx in the front wall z = cz - 7, and is
        // carved after the walls so air replaces quartz.
        setBlock(level, chunkBox, cx - 1, baseY + 1, cz - 7, Blocks.AIR.defaultBlockState());
        setBlock(level, chunkBox, cx, baseY + 1, cz - 7, Blocks.AIR.defaultBlockState());
        // Steps of 3 from cx - 6 give windows at cx - 6, - 3, 0 and + 3 in the back wall on the
        // third layer.
        for (int x = cx - 6; x <= cx + 5; x += 3) {
            setBlock(level, chunkBox, x, baseY + 3, cz + 2, Blocks.GLASS.defaultBlockState());
        }

        // Refinery / tank field.
        buildTank(level, chunkBox, cx - 10, baseY, cz + 7);
        // Tanks have radius 3, so this one reaches cz + 12 and the one at cx - 10 reaches cx - 13,
        // both within the pad.
        buildTank(level, chunkBox, cx - 2, baseY, cz + 9);
        buildTank(level, chunkBox, cx + 6, baseY, cz + 7);

        // Flare stack with active campfire on top.
        fillBox(level, chunkBox, cx + 11, baseY + 1, cz - 7, cx + 13, baseY + 9, cz - 5, Blocks.BLACK_CONCRETE.defaultBlockState());
        setBlock(level, chunkBox, cx + 12, baseY + 10, cz - 6, Blocks.RED_TERRACOTTA.defaultBlockState());
        // The lit campfire sits on the terracotta cap, one block above the top of the nine-high
        // black stack.
        setBlock(level, chunkBox, cx + 12, baseY + 11, cz - 6, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true));

        // Pipe rack.
        for (int z = cz - 4; z <= cz + 6; z++) {
            // x = cx + 7 is also the hall's east wall, so from cz - 4 to cz + 2 the rack replaces
            // the wall's bottom quartz with iron.
            setBlock(level, chunkBox, cx + 7, baseY + 1, z, tankMetal);
        }
        // Each stub shares its x with a tank centre. For the two tanks at cz + 7 the spot cz + 4
        // lies on their radius-3 ring, so iron replaces a bottom wall block; the tank at cz + 9 is
        // five blocks away.
        setBlock(level, chunkBox, cx - 10, baseY + 1, cz + 4, tankMetal);
        setBlock(level, chunkBox, cx - 2, baseY + 1, cz + 4, tankMetal);
        setBlock(level, chunkBox, cx + 6, baseY + 1, cz + 4, tankMetal);

        // Placed last, inside the hall, so no later step can overwrite it.
        BlockPos pos = new BlockPos(cx - 3, baseY + 1, cz - 1);
        setBlock(level, chunkBox, pos, Registration.POWER_PLANT_CONTROLLER_BLOCK.get().defaultBlockState());
        return pos;
    }


    private void buildTank(WorldGenLevel level, BoundingBox chunkBox, int cx, int baseY, int cz) {
        // Seven smooth stone rings form the wall. At baseY + 8 an iron ring plus one centre block
        // cap it, while the other inner cells there stay as cleared air.
        for (int y = baseY + 1; y <= baseY + 7; y++) {
            ring(level, chunkBox, cx, cz, 3, y, Blocks.SMOOTH_STONE.defaultBlockState());
        }
        ring(level, chunkBox, cx, cz, 3, baseY + 8, Blocks.IRON_BLOCK.defaultBlockState());
        setBlock(level, chunkBox, cx, baseY + 8, cz, Blocks.IRON_BLOCK.defaultBlockState());
    }


    /**
     * The pad is 36 wide, a half-width of 18, which leaves room for the cabinet at cx - 17 outside
     * the corner turbine's base.
     */
    private BlockPos buildWindPark(WorldGenLevel level, BoundingBox chunkBox, int cx, int baseY, int cz, RandomSource random) {
        buildPad(level, chunkBox, cx, baseY, cz, PowerPlantType.WIND.footprintSize, Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState());

        // Five turbines: one in the center and one near each corner.
        int[][] turbines = new int[][]{{0, 0}, {-11, -11}, {11, -11}, {-11, 11}, {11, 11}};
        for (int[] turbine : turbines) {
            // Corner turbines sit 11 out and their blades reach 3 further, to ±14, still inside
            // the pad.
            buildTurbine(level, chunkBox, cx + turbine[0], baseY, cz + turbine[1]);
        }

        // Transformer/control cabinet next to the turbines.
        fillBox(level, chunkBox, cx - 17, baseY + 1, cz - 17, cx - 13, baseY + 4, cz - 13, Blocks.GRAY_CONCRETE.defaultBlockState());
        // Opens the cabinet's front face at its middle column.
        setBlock(level, chunkBox, cx - 15, baseY + 1, cz - 17, Blocks.AIR.defaultBlockState());
        fillBox(level, chunkBox, cx - 17, baseY + 5, cz - 17, cx - 13, baseY + 5, cz - 13, Blocks.IRON_BLOCK.defaultBlockState());

        // Replaces the middle block of the solid cabinet's bottom layer, two blocks in from the
        // door.
        BlockPos pos = new BlockPos(cx - 15, baseY + 1, cz - 15);
        setBlock(level, chunkBox, pos, Registration.POWER_PLANT_CONTROLLER_BLOCK.get().defaultBlockState());
        return pos;
    }


    private void buildTurbine(WorldGenLevel level, BoundingBox chunkBox, int cx, int baseY, int cz) {
        BlockState white = Blocks.WHITE_CONCRETE.defaultBlockState();
        // The layers are a 3×3 base at +1, a mast from +2 to +7, a three-wide crossbar along x at
        // +8, and at +9 a hub with four three-block arms. The top layer, +9, is within the cleared
        // height.
        fillBox(level, chunkBox, cx - 1, baseY + 1, cz - 1, cx + 1, baseY + 1, cz + 1, Blocks.GRAY_CONCRETE.defaultBlockState());
        fillBox(level, chunkBox, cx, baseY + 2, cz, cx, baseY + 7, cz, Blocks.IRON_BLOCK.defaultBlockState());
        fillBox(level, chunkBox, cx - 1, baseY + 8, cz, cx + 1, baseY + 8, cz, white);
        setBlock(level, chunkBox, cx, baseY + 9, cz, Blocks.RED_TERRACOTTA.defaultBlockState());
        for (int d = 1; d <= 3; d++) {
            setBlock(level, chunkBox, cx + d, baseY + 9, cz, white);
            setBlock(level, chunkBox, cx - d, baseY + 9, cz, white);
            setBlock(level, chunkBox, cx, baseY + 9, cz + d, white);
            setBlock(level, chunkBox, cx, baseY + 9, cz - d, white);
        }
    }


    private BlockPos buildSolarPark(WorldGenLevel level, BoundingBox chunkBox, int cx, int baseY, int cz, RandomSource random) {
        buildPad(level, chunkBox, cx, baseY, cz, PowerPlantType.SOLAR.footprintSize, Blocks.GRAY_CONCRETE.defaultBlockState());

        // Panel array.
        int[] rowsZ = new int[]{-12, -6, 0, 6, 12};
        int[] colsX = new int[]{-12, -4, 4, 12};
        // Five rows by four columns give 20 panels. Each panel is two blocks along x, iron under
        // cyan terracotta, so the column at 12 reaches cx + 13.
        for (int oz : rowsZ) {
            for (int ox : colsX) {
                setBlock(level, chunkBox, cx + ox, baseY + 1, cz + oz, Blocks.IRON_BLOCK.defaultBlockState());
                setBlock(level, chunkBox, cx + ox, baseY + 2, cz + oz, Blocks.CYAN_TERRACOTTA.defaultBlockState());
                setBlock(level, chunkBox, cx + ox + 1, baseY + 1, cz + oz, Blocks.IRON_BLOCK.defaultBlockState());
                setBlock(level, chunkBox, cx + ox + 1, baseY + 2, cz + oz, Blocks.CYAN_TERRACOTTA.defaultBlockState());
            }
        }

        // Inverter and battery blocks.
        for (int x = -14; x <= 14; x += 7) {
            // x takes -14, -7, 0, 7 and 14, giving five 3×3, two-high blocks. The last spans cx +
            // 14 to cx + 16, the pad edge, so it replaces trim slabs there.
            fillBox(level, chunkBox, cx + x, baseY + 1, cz - 15, cx + x + 2, baseY + 2, cz - 13, Blocks.BLACK_CONCRETE.defaultBlockState());
        }
        // A two-high quartz post at the pad corner replaces the corner slab; the controller sits
        // on top of it at baseY + 3.
        fillBox(level, chunkBox, cx - 16, baseY + 1, cz - 16, cx - 16, baseY + 2, cz - 16, Blocks.QUARTZ_BLOCK.defaultBlockState());
        BlockPos pos = new BlockPos(cx - 16, baseY + 3, cz - 16);
        setBlock(level, chunkBox, pos, Registration.POWER_PLANT_CONTROLLER_BLOCK.get().defaultBlockState());
        return pos;
    }


    private BlockPos buildCoalPlant(WorldGenLevel level, BoundingBox chunkBox, int cx, int baseY, int cz, RandomSource random) {
        buildPad(level, chunkBox, cx, baseY, cz, PowerPlantType.COAL.footprintSize, Blocks.GRAY_CONCRETE.defaultBlockState());

        // Turbine hall / boiler building.
        hollowBox(level, chunkBox, cx - 11, baseY + 1, cz - 8, cx + 5, baseY + 8, cz + 1, Blocks.GRAY_CONCRETE.defaultBlockState(), Blocks.BLACK_CONCRETE.defaultBlockState());
        // The door is two blocks wide, at cx - 2 and cx - 1 in the front wall z = cz - 8.
        setBlock(level, chunkBox, cx - 2, baseY + 1, cz - 8, Blocks.AIR.defaultBlockState());
        setBlock(level, chunkBox, cx - 1, baseY + 1, cz - 8, Blocks.AIR.defaultBlockState());
        // Gives five windows, at cx - 9, - 6, - 3, 0 and + 3, in the back wall z = cz + 1.
        for (int x = cx - 9; x <= cx + 3; x += 3) {
            setBlock(level, chunkBox, x, baseY + 4, cz + 1, Blocks.GLASS.defaultBlockState());
        }

        // Smoke stack with a red terracotta top.
        fillBox(level, chunkBox, cx + 6, baseY + 1, cz - 8, cx + 8, baseY + 12, cz - 6, Blocks.BLACK_CONCRETE.defaultBlockState());
        // Red caps go on the stack's four corner columns at +13, with one more over its centre at
        // +14.
        setBlock(level, chunkBox, cx + 6, baseY + 13, cz - 8, Blocks.RED_TERRACOTTA.defaultBlockState());
        setBlock(level, chunkBox, cx + 6, baseY + 13, cz - 6, Blocks.RED_TERRACOTTA.defaultBlockState());
        setBlock(level, chunkBox, cx + 8, baseY + 13, cz - 8, Blocks.RED_TERRACOTTA.defaultBlockState());
        setBlock(level, chunkBox, cx + 8, baseY + 13, cz - 6, Blocks.RED_TERRACOTTA.defaultBlockState());
        setBlock(level, chunkBox, cx + 7, baseY + 14, cz - 7, Blocks.RED_TERRACOTTA.defaultBlockState());

        // Round cooling tower shell, narrowing towards the top.
        for (int y = baseY + 1; y <= baseY + 3; y++) {
            // The radius drops by one every three layers, 6, 5, 4, then 3 up to baseY + 12, each
            // layer a ring one block thick.
            ring(level, chunkBox, cx + 11, cz + 11, 6, y, Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState());
        }
        for (int y = baseY + 4; y <= baseY + 6; y++) {
            ring(level, chunkBox, cx + 11, cz + 11, 5, y, Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState());
        }
        for (int y = baseY + 7; y <= baseY + 9; y++) {
            ring(level, chunkBox, cx + 11, cz + 11, 4, y, Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState());
        }
        for (int y = baseY + 10; y <= baseY + 12; y++) {
            ring(level, chunkBox, cx + 11, cz + 11, 3, y, Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState());
        }

        // Coal bunkers / conveyor area.
        fillBox(level, chunkBox, cx + 9, baseY + 1, cz + 6, cx + 15, baseY + 3, cz + 12, Blocks.BLACK_CONCRETE.defaultBlockState());

        // Inside the hall, whose inner cells run from cx - 10 to cx + 4 and from cz - 7 to cz;
        // placed last so nothing overwrites it.
        BlockPos pos = new BlockPos(cx - 8, baseY + 1, cz - 1);
        setBlock(level, chunkBox, pos, Registration.POWER_PLANT_CONTROLLER_BLOCK.get().defaultBlockState());
        return pos;
    }


    private void buildPad(WorldGenLevel level, BoundingBox chunkBox, int cx, int y, int cz, int size, BlockState ground) {
        // Both ends are inclusive, so size 32 gives a 33-block square from cx - 16 to cx + 16. The
        // stone goes at y - 1, the surface at y, and the slab trim on the border at y + 1.
        // Builders call this first so their later blocks override pad and trim.
        int half = size / 2;
        fillBox(level, chunkBox, cx - half, y - 1, cz - half, cx + half, y - 1, cz + half, Blocks.STONE.defaultBlockState());
        fillBox(level, chunkBox, cx - half, y, cz - half, cx + half, y, cz + half, ground);
        // Perimeter slab trim.
        for (int x = cx - half; x <= cx + half; x++) {
            setBlock(level, chunkBox, x, y + 1, cz - half, Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
            setBlock(level, chunkBox, x, y + 1, cz + half, Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
        }
        for (int z = cz - half; z <= cz + half; z++) {
            setBlock(level, chunkBox, cx - half, y + 1, z, Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
            setBlock(level, chunkBox, cx + half, y + 1, z, Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
        }
    }


    private void hollowBox(WorldGenLevel level, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int y2, int z2, BlockState wall, BlockState floor) {
        // Lays a smooth stone layer under the walls, then one wall ring per layer; corner columns
        // are written twice with the same state.
        fillBox(level, chunkBox, x1, y1 - 1, z1, x2, y1 - 1, z2, Blocks.SMOOTH_STONE.defaultBlockState());
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                setBlock(level, chunkBox, x, y, z1, wall);
                setBlock(level, chunkBox, x, y, z2, wall);
            }
            for (int z = z1; z <= z2; z++) {
                setBlock(level, chunkBox, x1, y, z, wall);
                setBlock(level, chunkBox, x2, y, z, wall);
            }
        }
        // Fills the full footprint one layer above the walls with the last argument.
        fillBox(level, chunkBox, x1, y2 + 1, z1, x2, y2 + 1, z2, floor);
    }


    private void ring(WorldGenLevel level, BoundingBox chunkBox, int cx, int cz, int radius, int y, BlockState state) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                int d2 = x * x + z * z;
                // Keeps cells whose squared distance is above (r - 1)² and at most r². For r = 3
                // that is 4 < d2 ≤ 9: (3,0) and (2,2) are included, (2,0) is not, giving 16
                // blocks. A radius of 0 places nothing.
                if (d2 <= radius * radius && d2 > (radius - 1) * (radius - 1)) {
                    setBlock(level, chunkBox, cx + x, y, cz + z, state);
                }
            }
        }
    }


    private void fillBox(WorldGenLevel level, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        // Bounds are inclusive on both ends; if any minimum exceeds its maximum, nothing is
        // placed.
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    setBlock(level, chunkBox, x, y, z, state);
                }
            }
        }
    }


    private void setBlock(WorldGenLevel level, BoundingBox chunkBox, BlockPos pos, BlockState state) {
        setBlock(level, chunkBox, pos.getX(), pos.getY(), pos.getZ(), state);
    }


    /**
     * This piece has no orientation, so placeBlock takes world coordinates as they are.
     * placeBlock skips positions outside chunkBox, which keeps each call inside its own chunk.
     */
    private void setBlock(WorldGenLevel level, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        this.placeBlock(level, state, x, y, z, chunkBox);
    }
}
