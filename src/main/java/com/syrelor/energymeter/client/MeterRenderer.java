/*
 * Draws a meter's current energy rate as centred, full-bright text on the block's front face, and
 * only when the local player is within 32 blocks. The pose is translated to the block centre and
 * rotated from the block state's facing and bottom directions. It is then pushed onto the face
 * plane, and the value is drawn with a smaller unit line beneath it.
 */
package com.syrelor.energymeter.client;

import com.syrelor.energymeter.block.FacingEntityBlock;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.util.NumberFormatter;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class MeterRenderer implements BlockEntityRenderer<MeterBlockEntity> {

    private static final int MAX_DISTANCE = 32;
    private static final float HALF = 0.5f;
    private static final float SCALE = 0.025f;

    private final Font font;

    public MeterRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(
        MeterBlockEntity blockEntity,
        float partialTicks,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int combinedLight,
        int combinedOverlay
    ) {
        var player = Minecraft.getInstance().player;
        if (player == null) return;

        // Compares squared distances, so the limit is 32 squared, which is 1024, and no square
        // root is needed.
        if (blockEntity.getBlockPos().distSqr(player.blockPosition()) > Math.pow(MAX_DISTANCE, 2)) return;

        var state = blockEntity.getBlockState();
        var facing = FacingEntityBlock.getFacingDir(state);
        var bottom = FacingEntityBlock.getBottomDir(state);

        poseStack.pushPose();
        poseStack.translate(HALF, HALF, HALF);

        // When the face points up or down, the bottom direction decides which way the text is
        // rotated. Sideways faces rotate by the facing itself plus a 90 degree tilt about X.
        switch (facing) {
            case UP -> poseStack.mulPose(bottom.getRotation());
            case DOWN -> {
                poseStack.mulPose(bottom.getOpposite().getRotation());
                poseStack.mulPose(Axis.XP.rotationDegrees(180));
            }
            default -> {
                poseStack.mulPose(facing.getRotation());
                poseStack.mulPose(Axis.XP.rotationDegrees(90));
            }
        }

        // The extra 0.0001 places the text just beyond the face plane, so it is not drawn coplanar
        // with the block surface.
        poseStack.translate(0, SCALE, -HALF - 0.0001);
        // At this scale one font pixel is 0.025 of a block.
        poseStack.scale(SCALE, SCALE, SCALE);

        var formattedEnergy = NumberFormatter.formatEnergy(blockEntity.getEnergyRate());
        drawText(formattedEnergy.getEnergy(), -9, poseStack, bufferSource);
        // The scale compounds with the earlier one and only affects the unit line drawn after it.
        // The pose is popped immediately afterwards.
        poseStack.scale(0.8f, 0.8f, 0.8f);
        drawText(formattedEnergy.getUnitPerTick(), 0, poseStack, bufferSource);
        poseStack.popPose();
    }

    /**
     * Centres the text by shifting it left by half its width. It is drawn without shadow and at
     * full brightness, so it ignores the block's light value.
     */
    private void drawText(String text, float y, PoseStack poseStack, MultiBufferSource bufferSource) {
        font.drawInBatch(
            text,
            font.width(text) * -HALF,
            y,
            ChatFormatting.WHITE.getColor(),
            false,
            poseStack.last().pose(),
            bufferSource,
            Font.DisplayMode.NORMAL,
            0,
            LightTexture.FULL_BRIGHT
        );
    }
}
