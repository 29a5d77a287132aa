/*
 * Defines a hierarchical entity model with a body cube carrying a crown, eyes, blush marks and a
 * ring of eight tentacles on a 128 by 128 texture. It also animates that model each frame from the
 * entity's age, head angles, limb swing, expression and wobble counter. The constructor looks up
 * the body and the tentacles by the same names that createBodyLayer registers, so both must be
 * kept in step.
 */
package com.syrelor.energymeter.client.model;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.entity.ConstantineEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class ConstantineModel extends HierarchicalModel<ConstantineEntity> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "constantine"), "main");

    private final ModelPart root;
    private final ModelPart body;
    /**
     * The array is indexed 0 to 7 to match the tentacle_0 to tentacle_7 parts.
     */
    private final ModelPart[] tentacles = new ModelPart[8];

    public ConstantineModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        for (int i = 0; i < 8; i++) {
            this.tentacles[i] = body.getChild("tentacle_" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-10.0F, -20.0F, -10.0F, 20.0F, 16.0F, 20.0F),
                PartPose.offset(0.0F, 20.0F, 0.0F));

        body.addOrReplaceChild("crown", CubeListBuilder.create()
                .texOffs(0, 36).addBox(-8.0F, -24.0F, -8.0F, 16.0F, 4.0F, 16.0F),
                PartPose.ZERO);

        body.addOrReplaceChild("left_eye", CubeListBuilder.create()
                .texOffs(64, 0).addBox(-7.0F, -15.0F, -11.5F, 5.0F, 5.0F, 2.0F),
                PartPose.ZERO);

        body.addOrReplaceChild("right_eye", CubeListBuilder.create()
                .texOffs(64, 8).addBox(2.0F, -15.0F, -11.5F, 5.0F, 5.0F, 2.0F),
                PartPose.ZERO);

        body.addOrReplaceChild("left_blush", CubeListBuilder.create()
                .texOffs(64, 16).addBox(-8.5F, -9.5F, -10.5F, 3.0F, 2.0F, 1.0F),
                PartPose.ZERO);

        body.addOrReplaceChild("right_blush", CubeListBuilder.create()
                .texOffs(64, 20).addBox(5.5F, -9.5F, -10.5F, 3.0F, 2.0F, 1.0F),
                PartPose.ZERO);

        for (int i = 0; i < 8; i++) {
            // Tentacles sit 45 degrees apart on a circle of radius 7.5. For example, i = 2 gives
            // an angle of pi/2 and an offset of (0, 7.5).
            double angle = i * Math.PI / 4.0;
            float offsetX = (float) (Math.cos(angle) * 7.5);
            float offsetZ = (float) (Math.sin(angle) * 7.5);
            // Texture rows repeat every four tentacles, so tentacle 0 and tentacle 4 both use V 0,
            // and the rows run at 0, 16, 32 and 48.
            int texV = (i % 4) * 16;
            body.addOrReplaceChild("tentacle_" + i, CubeListBuilder.create()
                    .texOffs(80, texV).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F),
                    PartPose.offset(offsetX, -4.0F, offsetZ));
        }

        return LayerDefinition.create(meshdefinition, 128, 128);
    }

    @Override
    public ModelPart root() {
        return this.root;
    }

    @Override
    public void setupAnim(ConstantineEntity entity, float limbSwing, float limbSwingAmount,
                         float ageInTicks, float netHeadYaw, float headPitch) {
        // Resetting every part first stops the later += and -= adjustments from piling up across
        // frames.
        this.root().getAllParts().forEach(ModelPart::resetPose);

        // The body bobs between 16.5 and 19.5 around a base of 18, which replaces the offset of 20
        // used in the layer definition.
        body.y = 18.0F + (float) Math.sin(ageInTicks * 0.1F) * 1.5F;
        // Converts the head yaw and pitch from degrees to radians.
        body.yRot = netHeadYaw * ((float) Math.PI / 180F);
        body.xRot = headPitch * ((float) Math.PI / 180F);

        int expression = entity.getExpression();
        int wobbleTicks = entity.getWobbleTicks();

        for (int i = 0; i < 8; i++) {
            // Each tentacle's phase is shifted by 0.785, roughly a quarter of pi, so the wave
            // travels around the ring.
            float phase = ageInTicks * 0.15F + i * 0.785F;
            tentacles[i].xRot = (float) Math.sin(phase) * 0.35F + limbSwingAmount * 0.4F;
            tentacles[i].zRot = (float) Math.cos(phase) * 0.2F;
        }

        // A positive wobble counter or expression 1 adds a faster side-to-side sway. Subtracting
        // from y lifts the body by up to 2.5, because model-space y points down.
        if (wobbleTicks > 0 || expression == 1) {
            float phase = ageInTicks * 0.6F;
            body.zRot = (float) Math.sin(phase) * 0.22F;
            body.y -= Math.abs((float) Math.sin(phase) * 2.5F);

            for (int i = 0; i < 8; i++) {
                tentacles[i].xRot += (float) Math.sin(ageInTicks * 0.4F + i) * 0.4F;
            }
        }

        // Expression 2 is applied last and assigns tentacle xRot directly. This overrides the wave
        // and wobble values, while the body tilt adds to the head pitch.
        if (expression == 2) {
            body.xRot += 0.35F;
            for (int i = 0; i < 8; i++) {
                tentacles[i].xRot = 0.55F;
            }
        }
    }
}
