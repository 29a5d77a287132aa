// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class LayerDefinitions {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> MOD_LAYERS = new LinkedHashMap<>();

    /** Stand-in only: filled by NeoForge's EntityRenderersEvent.RegisterLayerDefinitions. */
    public static void register(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
        MOD_LAYERS.put(layer, definition);
    }

    /** The vanilla layers the mod bakes, then every registered one. */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        // Only the two player layers are built here besides the registered ones, where the real
        // method builds every vanilla layer and returns an immutable map.
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.PLAYER, player(false));
        roots.put(ModelLayers.PLAYER_SLIM, player(true));
        MOD_LAYERS.forEach((layer, definition) -> roots.put(layer, definition.get()));
        return roots;
    }

    /**
     * Only humanoid parts are defined here; the real player mesh also has ears, a cloak, sleeves,
     * pants and a jacket.
     */
    private static LayerDefinition player(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        int armWidth = slim ? 3 : 4;
        float armY = slim ? 2.5F : 2.0F;
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(1 - armWidth, -2, -2, armWidth, 12, 4),
                PartPose.offset(-5, armY, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, armWidth, 12, 4),
                PartPose.offset(5, armY, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4),
                PartPose.offset(-1.9F, 12, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4),
                PartPose.offset(1.9F, 12, 0));
        return LayerDefinition.create(mesh, 64, 64);
    }
}
