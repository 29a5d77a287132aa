/*
 * Draws the ConstantineEntity mob with its own baked model and chooses one of four textures on
 * every texture lookup, so the face follows the entity's current expression value and blink state.
 */
package com.syrelor.energymeter.client.renderer;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.client.model.ConstantineModel;
import com.syrelor.energymeter.entity.ConstantineEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ConstantineRenderer extends MobRenderer<ConstantineEntity, ConstantineModel> {

    private static final ResourceLocation TEXTURE_NORMAL = ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "textures/entity/constantine/constantine_normal.png");
    private static final ResourceLocation TEXTURE_HAPPY = ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "textures/entity/constantine/constantine_happy.png");
    private static final ResourceLocation TEXTURE_SAD = ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "textures/entity/constantine/constantine_sad.png");
    private static final ResourceLocation TEXTURE_BLINK = ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "textures/entity/constantine/constantine_blink.png");

    public ConstantineRenderer(EntityRendererProvider.Context context) {
        // The model is built from the layer baked for ConstantineModel.LAYER_LOCATION, which must
        // be registered before this renderer is constructed.
        super(context, new ConstantineModel(context.bakeLayer(ConstantineModel.LAYER_LOCATION)), 0.8F); // Basisschattengröße
    }

    @Override
    public ResourceLocation getTextureLocation(ConstantineEntity entity) {
        // Expression 1 maps to the happy face and 2 to the sad face; any other value, such as 0 or
        // 3, falls through to the blink check, so a blink only shows while no special expression
        // is set.
        int expr = entity.getExpression();
        if (expr == 1) {
            return TEXTURE_HAPPY; // Mimik Freude
        }
        if (expr == 2) {
            return TEXTURE_SAD; // Mimik Enttäuschung
        }

        // Ohne speziellen Ausdruck den Standard-Look oder Blink-Animation zeigen
        return entity.isBlinking() ? TEXTURE_BLINK : TEXTURE_NORMAL;
    }
}
