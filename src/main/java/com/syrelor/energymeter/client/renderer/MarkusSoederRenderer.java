package com.syrelor.energymeter.client.renderer;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.client.model.MarkusSoederModel;
import com.syrelor.energymeter.entity.MarkusSoederEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class MarkusSoederRenderer extends HumanoidMobRenderer<MarkusSoederEntity, MarkusSoederModel> {

    private static final ResourceLocation SOEDER_TEXTURE = ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "textures/entity/soeder/markus_soeder.png");

    public MarkusSoederRenderer(EntityRendererProvider.Context context) {
        // false selects the wide-armed variant, matching the standard PLAYER layer that is baked
        // here.
        super(context, new MarkusSoederModel(context.bakeLayer(ModelLayers.PLAYER),false), 0.5f);
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public void render(MarkusSoederEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Setze die Sitz-Animation im Model basierend auf der Entity
        this.model.riding = entity.isSittingOnChair() || entity.isPassenger();
        // The flag has to be set before super.render, because the superclass poses and draws the
        // model during that call.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    protected void setupRotations(MarkusSoederEntity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks, float scale) {
        super.setupRotations(entity, poseStack, ageInTicks, rotationYaw, partialTicks, scale);

        // Falls wir im Stuhl sitzen, senken wir das Modell optisch ab, damit er auf dem Stuhl sitzt
        if (entity.isSittingOnChair() || entity.isPassenger()) {
            // The 0.45 block drop is pushed onto the pose stack after the base rotations; since
            // its condition matches the riding flag set in render, the model is only lowered while
            // it is drawn seated.
            poseStack.translate(0.0, -0.45, 0.0);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(MarkusSoederEntity entity) {
        return SOEDER_TEXTURE;
    }
}
