/*
 * Base for on-screen game objects whose positions are fixed-point with 10 fractional bits, while
 * offsets, sizes and origins are in screen pixels. The stage and game references are static, so
 * every constructor call replaces them for all sprites. draw and cullIfOffscreen share one
 * projection onto a 132x176 viewport through stage.viewX and viewY. shoot builds a Bullet and
 * hands it to stage.spawnBullet, and checkCollision projects both rectangles the same way and
 * calls onCollide, an empty hook here, on a hit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite {
   public static Config stage;
   public static MainCanvas game;
   public int kind;
   public int state;
   public int side;
   public boolean dead;
   public int worldX;
   public int worldY;
   public int offsetX;
   public int offsetY;
   public int width;
   public int height;
   public Image image;
   public int health = 1;
   public int originX;
   public int originY;
   public int frameCount;
   public int shotSpeed;
   public int spawnCount;
   public int sizeMode = 2;
   public int direction;
   public int angle;
   public int age;
   public int killScore;
   public int speed;
   public int animFrame;
   public int cooldown;
   public int hitCount;
   public int layer;
   public int phase = 0;
   public int shotTimer;
   public int target;
   /**
    * Stays -1 until setGroupId is called.
    */
   public int groupId = -1;
   public int priority;
   public boolean collidable;

   /**
    * speed starts equal to shotSpeed, 1732; health is set to 1 here as well as in its field
    * initialiser.
    */
   public Sprite(Config stage, MainCanvas game, int kind) {
      this.shotSpeed = 1732;
      this.angle = 0;
      this.speed = this.shotSpeed;
      this.direction = 1;
      this.priority = 7;
      Sprite.stage = stage;
      Sprite.game = game;
      this.kind = kind;
      this.state = 0;
      this.dead = false;
      this.frameCount = 0;
      this.worldX = 0;
      this.worldY = 0;
      this.offsetX = 0;
      this.offsetY = 0;
      this.width = 0;
      this.height = 0;
      this.animFrame = 0;
      this.cooldown = 0;
      this.image = null;
      this.originX = 0;
      this.originY = 0;
      this.killScore = 1;
      this.age = 0;
      this.spawnCount = 0;
      this.hitCount = 0;
      this.health = 1;
      this.collidable = true;
      this.target = -1;
      this.layer = 1;
      this.shotTimer = 0;
   }

   public abstract void update(long elapsed);

   public void draw(Graphics g) {
      // world coordinates are fixed-point with 10 fractional bits
      int sx;
      // The sprite is drawn only if its screen rectangle overlaps the 132x176 viewport; for
      // example worldX 51200 with viewX 0 gives screen x 50.
      if ((sx = (this.worldX - stage.viewX >> 10) + this.offsetX) < 132 && sx + this.width > 0) {
         int sy;
         if ((sy = (this.worldY - stage.viewY >> 10) + this.offsetY) < 176 && sy + this.height > 0) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (sx, sy) is the image's top-left
            // corner.
            g.drawImage(this.image, sx, sy, 20);
         }

      }
   }

   public int getWorldX() {
      return this.worldX;
   }

   public void setWorldX(int v) {
      this.worldX = v;
   }

   public int getWorldY() {
      return this.worldY;
   }

   public void setWorldY(int v) {
      this.worldY = v;
   }

   public int getOffsetX() {
      return this.offsetX;
   }

   public int getOffsetY() {
      return this.offsetY;
   }

   /**
    * Marks the sprite dead when health is zero or less, or when its rectangle lies wholly outside
    * the viewport. A right edge exactly at screen x 0 (sx + width == 0) keeps the sprite alive,
    * though draw already skips it.
    */
   public void cullIfOffscreen() {
      if (!this.dead) {
         if (this.health <= 0) {
            this.dead = true;
         } else {
            int sx;
            if ((sx = (this.worldX - stage.viewX >> 10) + this.offsetX) >= 132) {
               this.dead = true;
            } else if (sx + this.width < 0) {
               this.dead = true;
            } else {
               int sy;
               if ((sy = (this.worldY - stage.viewY >> 10) + this.offsetY) >= 176) {
                  this.dead = true;
               } else if (sy + this.height < 0) {
                  this.dead = true;
               }
            }
         }
      }
   }

   /**
    * Fires from the muzzle point: the pixel offset plus origin is shifted left 10 into fixed point
    * and added to the world position, so offsetX 2 and originX 3 add 5120. Kind 7 takes its x from
    * stage.anchor instead of itself while keeping its own y.
    */
   public Bullet shoot() {
      Bullet bullet = new Bullet(stage, game, this);
      int bulletX;
      int bulletY;
      if (this.kind == 7) {
         bulletX = stage.anchor.worldX + (stage.anchor.offsetX + stage.anchor.originX << 10);
         bulletY = this.worldY + (this.offsetY + this.originY << 10);
      } else {
         bulletX = this.worldX + (this.offsetX + this.originX << 10);
         bulletY = this.worldY + (this.offsetY + this.originY << 10);
      }

      // Kinds 0 and 1 fire as owner 0; every other kind fires as owner 1.
      int owner = this.kind != 0 && this.kind != 1 ? 1 : 0;
      short ownerFlag;
      if (owner == 0) {
         // Each owner-0 shot takes one from the shared energy and clears energyGained.
         --EventTable.energy;
         EventTable.energyGained = false;
         ownerFlag = 0;
      } else {
         ownerFlag = 1;
      }

      bullet.init(ownerFlag, bulletX, bulletY, this.angle, this.speed);
      stage.spawnBullet(bullet, owner);
      this.cooldown = 0;
      this.shotTimer = 0;
      return bullet;
   }

   /**
    * Tests overlap in screen pixels. Owner-0 bullets must overlap the sprite's full box. Other
    * bullets need only a bottom edge below the sprite's top and horizontal overlap, so no lower
    * bound applies to them.
    */
   public void checkCollision(Bullet bullet) {
      if (this.collidable) {
         int top = (this.worldY - stage.viewY >> 10) + this.offsetY;
         if (bullet.getOwner() == 0) {
            // Kind 22 uses a fixed hit height of 58 pixels instead of its own height.
            int hitHeight = this.kind == 22 ? 58 : this.height;
            int bulletTop = (bullet.worldY - stage.viewY >> 10) + bullet.offsetY;
            if (bulletTop < top + hitHeight) {
               int left = (this.worldX - stage.viewX >> 10) + this.offsetX;
               int bulletLeft = (bullet.worldX - stage.viewX >> 10) + bullet.offsetX;
               if (bulletLeft + bullet.width > left && bulletLeft <= left + this.width && bulletTop + bullet.height > top) {
                  this.onCollide(bullet);
               }
            }
         } else if ((bullet.worldY - stage.viewY >> 10) + bullet.offsetY + bullet.height > top) {
            int left = (this.worldX - stage.viewX >> 10) + this.offsetX;
            int bulletLeft = (bullet.worldX - stage.viewX >> 10) + bullet.offsetX;
            // Strict less-than here, whereas the owner-0 branch also accepts a bullet starting
            // exactly at the right edge.
            if (bulletLeft + bullet.width > left && bulletLeft < left + this.width) {
               this.onCollide(bullet);
            }
         }

      }
   }

   public void onCollide(Bullet bullet) {
   }

   /**
    * Maps 2 to 2 and any other value, including 0 or negatives, to 1.
    */
   public static int modeOf(int mode) {
      return mode == 2 ? 2 : 1;
   }

   public int getTarget() {
      return this.target;
   }

   public int getHealth() {
      return this.health;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public void setGroupId(int groupId) {
      this.groupId = groupId;
   }
}
