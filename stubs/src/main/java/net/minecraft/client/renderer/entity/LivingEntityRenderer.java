// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * Poses the model and runs its layers but never draws the model itself, which Minecraft does with
 * renderToBuffer before the layers.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    /**
     * Poses the model as the client does before drawing: body turn, model space (flipped, feet at 0),
     * setupAnim, then each layer. The walk cycle is not tracked here, so limb swing is 0.
     */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        model.riding = entity.isPassenger();
        // Takes the current body turn, where Minecraft uses a value interpolated from the last
        // tick.
        float bodyRot = entity.yBodyRot;
        float netHeadYaw = entity.getYHeadRot() - bodyRot;
        float headPitch = entity.getXRot();
        float ageInTicks = entity.tickCount + partialTick;
        setupRotations(entity, poseStack, ageInTicks, bodyRot, partialTick, 1.0F);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(entity, 0.0F, 0.0F, ageInTicks, netHeadYaw, headPitch);
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, bufferSource, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, netHeadYaw, headPitch);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    protected void setupRotations(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float scale) {
        // Applies only the body turn; Minecraft also applies shaking, death and sleeping turns
        // here.
        poseStack.mulPose(new Quaternionf().rotationY((180.0F - rotationYaw) * (float) Math.PI / 180.0F));
    }
}
