/*
 * Emits a fixed set of bubble sprites from one point and animates them by hand. Each updateBubbles
 * call moves every bubble one step upward with a side-to-side sway, fades it and grows it. A
 * bubble that fades out restarts at the origin. createBubbles must run before the other methods,
 * because it builds the list they iterate.
 */
package pl.dalmevia.livewallpaper.aquarium.free;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

public class BubbleSwarm {

  ArrayList<Bubble> bubbles;
  float originX;

  float originY;
  float scale = 1f;
  float scaleGrowth = 0.001f;

  void createBubbles(float x, float y, int count, TextureRegion region,
      VertexBufferObjectManager manager, IEntity parent, float scale) {
    // Origin and scale are stored before any Bubble is built, because the Bubble constructor reads
    // them.
    this.originX = x;
    this.originY = y;
    this.scale = scale;
    this.scaleGrowth = 0.001f * scale;
    bubbles = new ArrayList<Bubble>();
    for (int i = 0; i < count; i++) {
      Sprite sprite = new Sprite(x, y, region, manager);
      // Scaling about the texture centre makes a bubble grow outward from its middle.
      sprite.setScaleCenter(region.getWidth() / 2, region.getHeight() / 2);
      Bubble bubble = new Bubble(sprite);
      bubbles.add(bubble);
      parent.attachChild(sprite);
      sprite.setScale(scale);
      // Hidden bubbles become visible on their first reset. One that starts at alpha 0.5 loses
      // 0.002 per update and drops below 0.1 after about 200 updates, which staggers when the
      // bubbles appear.
      sprite.setVisible(i == 0);
    }
  }

  public void resetBubbles() {
    for (Bubble b : bubbles) {
      b.reset();
    }
  }

  void updateBubbles() {
    for (Bubble b : bubbles) {
      b.update();
    }
  }

  public void setEmitterPosition(float x, float y) {
    this.originX = x;
    this.originY = y;
    resetBubbles();
    // Shows only the first bubble again and rerolls alpha, which repeats the staggered start from
    // createBubbles at the new position.
    for (int i = 0; i < bubbles.size(); i++) {
      bubbles.get(i).sprite.setVisible(i == 0);
      bubbles.get(i).alpha = MathUtils.random(0.3f, 1f);
    }
  }

  public void removeBubbles() {
    for (Bubble bubble : bubbles) {
      bubble.sprite.detachSelf();
    }
  }

  class Bubble {
    private float swayAcceleration;
    private float riseAcceleration;
    private float swayVelocity;
    private float riseVelocity;
    float minX;
    float maxX;
    Sprite sprite;

    /**
     * Decremented once per update.
     */
    float life;
    float scale;

    private float posX;
    private float posY;
    float alpha;
    float fadeRate;

    Bubble(Sprite sprite) {
      posX = originX;
      posY = originY;
      this.alpha = 1f;
      this.fadeRate = 0.002f;
      this.scale = BubbleSwarm.this.scale * 0.5f;
      this.sprite = sprite;

      this.swayAcceleration = 0.001f;
      this.riseAcceleration = -0.01f;

      reset();
      sprite.setPosition(originX, originY);
      this.alpha = MathUtils.random(0.3f, 1f);
    }

    boolean isFaded() {
      return alpha < 0.1f;
    }

    void reset() {
      this.swayAcceleration = 0.001f;
      this.riseAcceleration = -0.01f;

      // Sway bounds scale with the emitter x. At originX 500, minX falls in 455–485 and maxX in
      // 515–545.
      this.minX = MathUtils.random(0.91f, 0.97f) * originX;
      this.maxX = MathUtils.random(1.03f, 1.09f) * originX;
      this.scale = BubbleSwarm.this.scale * 0.5f;
      this.alpha = 1f;
      this.life = 255f;
      this.posX = originX;
      this.posY = originY;
      this.swayVelocity = MathUtils.random(-0.13f, 0.13f);
      // A negative rise velocity plus the negative rise acceleration make posY fall faster on
      // every update.
      this.riseVelocity = -MathUtils.random(0.03f, 0.13f);
      sprite.setVisible(true);
    }

    /**
     * Updates the bubble's position and status.
     */
    void update() {
      // Velocity changes before position. The bounds test below then reverses sway, so the bubble
      // swings between minX and maxX, and the constant sway acceleration keeps nudging it toward
      // larger x.
      this.swayVelocity += swayAcceleration;
      this.riseVelocity += riseAcceleration;
      this.posX += this.swayVelocity;
      this.posY += this.riseVelocity;
      this.life--;
      this.alpha -= this.fadeRate;
      this.scale += scaleGrowth;

      if (this.posX > maxX || this.posX < minX) {
        this.swayVelocity = -this.swayVelocity;
      }

      // A bubble restarts once alpha drops below 0.1; from the reset alpha of 1 that takes 450
      // updates.
      if (this.isFaded()) {
        reset();
      }

      sprite.setPosition(posX, posY);
      sprite.setAlpha(alpha);
      sprite.setScale(scale);
    }
  }
}
