package com.syrelor.energymeter.client.renderer;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.entity.KatharinaReicheEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class KatharinaReicheRenderer extends HumanoidMobRenderer<KatharinaReicheEntity, PlayerModel<KatharinaReicheEntity>> {

    private static final ResourceLocation REICHE_TEXTURE = ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "textures/entity/reiche/katharina_reiche.png");

    public KatharinaReicheRenderer(EntityRendererProvider.Context context) {
        // Wir nutzen das vanilla Standard-Modell von Minecraft (PlayerModel mit schmalen Armen)
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER_SLIM), true),0.5F);
        // Without this layer only the body would be drawn; the item-in-hand renderer comes from
        // the construction context.
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public ResourceLocation getTextureLocation(KatharinaReicheEntity entity) {
        // The texture never depends on entity state, so every instance looks the same.
        return REICHE_TEXTURE;
    }
}
