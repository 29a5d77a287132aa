package com.syrelor.energymeter.client.renderer;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.entity.MetzgerBedaEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class MetzgerBedaRenderer extends HumanoidMobRenderer<MetzgerBedaEntity, PlayerModel<MetzgerBedaEntity>> {

    private static final ResourceLocation METZGER_TEXTURE = ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "textures/entity/metzger/metzger_beda.png");

    public MetzgerBedaRenderer(EntityRendererProvider.Context context) {
        // Standard vanilla Player-Modell mit breiten Armen (false)
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5F);
        // Adding the layer in the constructor registers it once per renderer instance rather than
        // once per frame.
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public ResourceLocation getTextureLocation(MetzgerBedaEntity entity) {
        // Every instance shares this single texture regardless of state.
        return METZGER_TEXTURE;
    }
}
