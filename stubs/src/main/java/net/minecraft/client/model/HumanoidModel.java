// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float PI = (float) Math.PI;
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** Head follows the look; arms and legs swing in opposite phase; riding sits with both legs forward and apart. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * PI / 180.0F;
        head.xRot = headPitch * PI / 180.0F;
        // Unlike the real model, the swing is not slowed for a falling entity, and held-item
        // poses, attack swings, crouching and idle arm bobbing are never applied.
        float swing = (float) Math.cos(limbSwing * 0.6662F);
        rightArm.xRot = -swing * limbSwingAmount;
        leftArm.xRot = swing * limbSwingAmount;
        rightArm.zRot = 0;
        leftArm.zRot = 0;
        rightLeg.xRot = swing * 1.4F * limbSwingAmount;
        leftLeg.xRot = -swing * 1.4F * limbSwingAmount;
        rightLeg.yRot = 0;
        leftLeg.yRot = 0;
        rightLeg.zRot = 0;
        leftLeg.zRot = 0;
        if (riding) {
            rightArm.xRot -= PI / 5;
            leftArm.xRot -= PI / 5;
            rightLeg.xRot = -0.45F * PI;
            leftLeg.xRot = -0.45F * PI;
            rightLeg.yRot = PI / 10;
            leftLeg.yRot = -PI / 10;
            rightLeg.zRot = PI / 40;
            leftLeg.zRot = -PI / 40;
        }
        hat.copyFrom(head);
    }
}
