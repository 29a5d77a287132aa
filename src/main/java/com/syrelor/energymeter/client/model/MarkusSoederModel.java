package com.syrelor.energymeter.client.model;

import com.syrelor.energymeter.entity.MarkusSoederEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The player model. Its riding pose bends the legs forward so he sits, in a vehicle or on a chair.
 */
public class MarkusSoederModel extends PlayerModel<MarkusSoederEntity> {

    public MarkusSoederModel(ModelPart root, boolean slim) {
        super(root, slim);
    }

    @Override
    public void setupAnim(MarkusSoederEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The base renderer sets riding from isPassenger alone, so sitting on a chair is added here.
        this.riding = entity.isSittingOnChair() || entity.isPassenger();
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }
}
