// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.food;

// Nothing in the stand-in eats, so nutrition and saturation are not kept.
public record FoodProperties() {
    public static class Builder {
        public Builder nutrition(int nutrition) {
            return this;
        }

        public Builder saturationModifier(float saturationModifier) {
            return this;
        }

        public FoodProperties build() {
            return new FoodProperties();
        }
    }
}
