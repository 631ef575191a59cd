/*
 * Draws one zombie figure on a Canvas each frame and keeps all of its animation state. The
 * constructor and respawn put the body bitmap's bottom edge at the given y, lay a shadow oval
 * under it, and roll random timings, a rotation pivot and a launch velocity. While falling is set,
 * draw lifts the body, flings the main figure and its parts along a spinning gravity arc, fades
 * them, and then sets finished. Otherwise an optional wobble jitters the figure, which stands
 * still for idleDuration frames and then sways, shakes or turns as moveMode picks. Sprites chain
 * through next.
 */
package com.calvidor.zombiesinside;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class ZombieSprite
{
  public int type = 0;
  /**
   * The spawn point given to respawn; x and y are derived from it.
   */
  private double posX;
  private double posY;
  /**
   * Kept so that fallSpeed can be derived from it, in the constructor and again in recalcSpeed.
   */
  private int screenHeight = 0;
  public int color = 0;
  public int variant = 0;
  /**
   * Drawn at (x, y) and never rotated. Its height lifts y so that the spawn y is the body's bottom
   * edge.
   */
  public Bitmap bodyBitmap;
  /**
   * The figure that rotates and flies off. pivotX and pivotY sit at its centre.
   */
  public Bitmap mainBitmap;
  /**
   * A shadow oval as wide as the body and 14 pixels tall, centred on the body's bottom edge. It
   * shrinks while falling.
   */
  private RectF shadowBounds;
  /**
   * Part bitmaps by index: 0 head, 1 leg, 2 torso, 3 helmet, 4 cape, 5 arm, 6 and 8 the two
   * sparkle images, and 7 drawn every frame at the blood offsets. At least nine entries are
   * required.
   */
  public Bitmap[] frames;
  /**
   * Set only on the last falling frame; isFinished reports it.
   */
  public Boolean finished = false;
  public Boolean falling = false;
  public Boolean visible = false;
  private Rect scratchRect = new Rect();
  private Paint paint = new Paint();
  int pairNumber;
  boolean hasHelmet;
  boolean hasHead;
  /**
   * These flags choose which optional parts are drawn. All start false, and nothing in this class
   * sets them true.
   */
  boolean hasSparkle;
  boolean hasCape;
  boolean hasArm;
  boolean hasLeg;
  boolean hasTorso;
  /**
   * Sparkle cycle: frames[6] shows for sparkleOnFrames minus one draws, then frames[8] shows for
   * sparkleLoops plus two draws, and the cycle repeats. For example, 200 and 5 give 199 frames of
   * one image and then 7 of the other.
   */
  private int sparkleOnFrames;
  private int sparkleTimer;
  private int sparkleFrame;
  private int sparkleLoops;
  /**
   * The number of frames the figure stands unrotated before each move, drawn from 500 to 1500.
   */
  private int idleDuration;
  private int idleCounter;
  /**
   * Counts move frames against turnLimit, which sets how far a sway goes or how long a shake
   * lasts.
   */
  private int turnCounter;
  /**
   * Picks the move, 0 to 3; see the branches in draw.
   */
  private int moveMode;
  /**
   * The shake amplitude in degrees. Its sign flips every shake frame.
   */
  private int rotateStep;
  private static Rect scratchRectA = new Rect();
  private static Rect scratchRectB = new Rect();
  Boolean wobbling;
  private long hitTime;
  private int baseSize;
  /**
   * 0 means no jitter. Values 1 to 4 record which 2-pixel offset is applied now, so that the next
   * frame can undo it.
   */
  private int jitterDir;
  private long hitDuration;
  /**
   * fallFrame counts falling frames against fallFrames; see the check in draw.
   */
  private int fallFrame;
  private int fallFrames;
  /**
   * The centre of mainBitmap relative to baseX/baseY. Integer division drops half a pixel on odd
   * sizes.
   */
  private int pivotX;
  private int pivotY;
  private int resetPhase;
  /**
   * Degrees added to angle per falling frame: 30 to 50 at first, decaying to 10.
   */
  private int spinSpeed;
  private Matrix matrix;
  /**
   * The direction of the sway, shake and turn. It is cleared together with a leftward launch.
   */
  private Boolean spinClockwise;
  private int angle;
  /**
   * Added to velocityY on every falling frame.
   */
  private float gravity;
  /**
   * Pixels the body rises on each falling frame.
   */
  private int fallSpeed;
  private float width;
  private float height;
  /**
   * The body's top-left corner; the wobble shifts it.
   */
  public float x;
  public float y;
  /**
   * The origin of the rotation pivot. While falling it also anchors the main figure and moves with
   * the velocity, apart from x and y.
   */
  private float baseX;
  private float baseY;
  private float mainOffsetX;
  private float mainOffsetY;
  int headOffsetX;
  int headOffsetY;
  int legOffsetX;
  int legOffsetY;
  int torsoOffsetX;
  int torsoOffsetY;
  int helmetOffsetX;
  int helmetOffsetY;
  private int capeOffsetX;
  private int capeOffsetY;
  int armOffsetX;
  int armOffsetY;
  private int sparkleOffsetX;
  private int sparkleOffsetY;
  int bloodOffsetX;
  int bloodOffsetY;
  public int capeOrSparkleColumn;
  private int torsoLegArmColumn;
  /**
   * The launch velocity in pixels per frame, applied to baseX/baseY only while falling.
   */
  private float velocityX;
  private float velocityY;
  private int turnLimit;
  private ZombieSprite next;

  /**
   * Uniform in [minValue, maxValue), because Math.random() is below 1.
   */
  private static double randomDouble(double minValue, double maxValue)
  {
    return minValue + (maxValue - minValue) * Math.random();
  }

  /**
   * Inclusive at both ends: randomInt(0, 3) scales Math.random() by 4 and truncates it, giving 0
   * to 3.
   */
  private static int randomInt(int minValue, int maxValue) {
    return (int)(minValue + Math.random() * (maxValue - minValue + 1));
  }
  public final float getX() {
    return this.x;
  }

  /**
   * Puts the sprite back at a new spawn point and rerolls the timings, move mode, pivot and
   * launch. It leaves falling, finished, wobbling, fallSpeed, the has* flags and the sparkle
   * counters as they were. It sets spinClockwise only to false, never back to true.
   */
  public final void respawn(int x, int y) {
    this.posX = x;
    this.posY = y;
    this.x = (float)this.posX;
    // y is the top edge: a spawn y of 500 with a 120-pixel body gives 380.
    this.y = ((float)this.posY - this.bodyBitmap.getHeight());
    this.baseX = this.x;
    this.baseY = this.y;
    // The shadow spans the body width and reaches 7 pixels above and below the body's bottom edge.
    this.shadowBounds.top = ((int)(this.y + this.height - 7.0F));
    this.shadowBounds.left = ((int)this.x);
    this.shadowBounds.bottom = ((int)(this.y + this.height + 7.0F));
    this.shadowBounds.right = ((int)(this.x + this.width));
    this.idleDuration = 0;
    this.idleCounter = 0;
    this.turnCounter = 0;
    this.moveMode = 0;
    this.sparkleOnFrames = randomInt(200, 300);
    this.sparkleLoops = randomInt(5, 10);
    this.idleDuration = randomInt(500, 1500);
    this.turnLimit = randomInt(5, 30);
    this.idleCounter = 0;
    this.moveMode = randomInt(0, 3);
    this.resetPhase = 0;
    this.angle = 0;
    this.paint.setDither(true);
    this.pivotX = (int)(this.mainOffsetX + this.mainBitmap.getWidth() / 2);
    this.pivotY = (int)(this.mainOffsetY + this.mainBitmap.getHeight() / 2);
    double vx = randomDouble(1.0D, 5.0D);
    // The parity of the current millisecond picks the launch side: on even values the figure flies
    // left and spinClockwise is cleared.
    if (System.currentTimeMillis() % 2L == 0L) {
      this.spinClockwise = Boolean.valueOf(false);
      vx = -vx;
    }
    this.velocityX = ((float)vx);
    // A negative velocityY launches upward. Gravity of 0.5 per frame stops the rise after 20 to 40
    // frames.
    this.velocityY = -(float)randomDouble(10.0D, 20.0D);
    this.spinSpeed = randomInt(30, 50);
    this.fallFrame = 0;
    this.fallFrames = 30;
    this.rotateStep = randomInt(2, 5);
  }

  /**
   * The x and y arguments give the body's bottom-left corner, and the part offsets are relative to
   * the body's top-left. The next argument is not stored: next starts null and setNext links
   * sprites.
   */
  ZombieSprite(int screenWidth, int screenHeight, int type, int color, int variant, Bitmap baseImage, Bitmap mainImage, Bitmap[] frames, double x, double y, int mainOffsetX, int mainOffsetY, int headOffsetX, int headOffsetY, int legOffsetX, int legOffsetY, int torsoOffsetX, int torsoOffsetY, int helmetOffsetX, int helmetOffsetY, int capeOffsetX, int capeOffsetY, int armOffsetX, int armOffsetY, int sparkleOffsetX, int sparkleOffsetY, int bloodOffsetX, int bloodOffsetY, int pairNumber, ZombieSprite next, int capeOrSparkleColumn, int torsoLegArmColumn)
  {
    this.hasHelmet = false;
    this.hasHead = false;
    this.hasSparkle = false;
    this.hasCape = false;
    this.hasArm = false;
    this.hasLeg = false;
    this.hasTorso = false;
    this.sparkleOnFrames = 0;
    this.sparkleTimer = 0;
    this.sparkleFrame = 0;
    this.sparkleLoops = 0;
    this.idleDuration = 0;
    this.idleCounter = 0;
    this.turnCounter = 0;
    this.moveMode = 0;
    this.rotateStep = 0;
    this.wobbling = Boolean.valueOf(false);
    this.hitTime = 0L;
    this.baseSize = 100;
    this.jitterDir = 0;
    this.hitDuration = 750L;
    this.fallFrame = 0;
    this.fallFrames = 30;
    this.pivotX = 0;
    this.pivotY = 0;
    this.resetPhase = 0;
    this.spinSpeed = 0;
    this.matrix = new Matrix();
    this.spinClockwise = Boolean.valueOf(true);
    this.angle = 0;
    this.gravity = 0.5F;
    this.capeOrSparkleColumn = 0;
    this.torsoLegArmColumn = 0;
    this.screenHeight = screenHeight;
    // This is integer division: an 800-pixel screen gives 40 pixels per frame. recalcSpeed raises
    // it to screenHeight / 15.
    this.fallSpeed = (screenHeight / 20);

    this.capeOrSparkleColumn = capeOrSparkleColumn;
    this.torsoLegArmColumn = torsoLegArmColumn;

    this.type = type;
    this.color = color;
    this.variant = variant;
    this.sparkleOnFrames = randomInt(200, 300);
    this.sparkleLoops = randomInt(5, 10);
    this.idleDuration = randomInt(500, 1500);
    this.turnLimit = randomInt(5, 30);
    this.idleCounter = 0;
    this.rotateStep = randomInt(2, 5);

    this.moveMode = randomInt(0, 3);
    this.width = baseImage.getWidth();
    this.height = baseImage.getHeight();

    this.shadowBounds = new RectF();
    this.pairNumber = pairNumber;

    this.bodyBitmap = baseImage;
    this.mainBitmap = mainImage;
    this.frames = frames;
    this.x = ((float)x);

    this.y = ((float)y - baseImage.getHeight());
    this.baseX = this.x;
    this.baseY = this.y;
    this.shadowBounds.top = ((int)(this.y + this.height - 7.0F));
    this.shadowBounds.left = ((int)this.x);
    this.shadowBounds.bottom = ((int)(this.y + this.height + 7.0F));
    this.shadowBounds.right = ((int)(this.x + this.width));
    this.mainOffsetX = mainOffsetX;
    this.mainOffsetY = mainOffsetY;

    this.headOffsetX = headOffsetX;
    this.headOffsetY = headOffsetY;

    this.legOffsetX = legOffsetX;
    this.legOffsetY = legOffsetY;

    this.torsoOffsetX = torsoOffsetX;
    this.torsoOffsetY = torsoOffsetY;

    this.helmetOffsetX = helmetOffsetX;
    this.helmetOffsetY = helmetOffsetY;

    this.capeOffsetX = capeOffsetX;
    this.capeOffsetY = capeOffsetY;

    this.armOffsetX = armOffsetX;
    this.armOffsetY = armOffsetY;

    this.sparkleOffsetX = sparkleOffsetX;
    this.sparkleOffsetY = sparkleOffsetY;

    this.bloodOffsetX = bloodOffsetX;
    this.bloodOffsetY = bloodOffsetY;
    this.paint.setDither(true);
    this.pivotX = (int)(this.mainOffsetX + mainImage.getWidth() / 2);
    this.pivotY = (int)(this.mainOffsetY + mainImage.getHeight() / 2);

    double vx = randomDouble(1.0D, 5.0D);
    if (System.currentTimeMillis() % 2L == 0L) {
      this.spinClockwise = Boolean.valueOf(false);
      vx = -vx;
    }
    this.velocityX = ((float)vx);
    this.velocityY = -(float)randomDouble(10.0D, 20.0D);
    this.spinSpeed = randomInt(30, 50);
    this.next = null;
  }

  /**
   * Call this once per frame, because every counter advances inside it. The canvas matrix is
   * replaced for the rotated parts and then reset to null, so a transform the caller set on the
   * canvas does not survive.
   */
  public final void draw(Canvas canvas)
  {
    if (this.falling.booleanValue()) {
      this.wobbling = Boolean.valueOf(false);
      this.paint.setAlpha(255);
      // fallFrame is tested before it is incremented. With fallFrames at 30, the 32nd falling
      // frame sets finished, and the rest of that frame still draws.
      if (this.fallFrame++ > this.fallFrames) {
        this.falling = Boolean.valueOf(false);
        this.finished = Boolean.valueOf(true);
      }

      this.y -= this.fallSpeed;

      canvas.drawBitmap(this.bodyBitmap, this.x, this.y, this.paint);

      // spinSpeed drops by 1 a frame down to 10. Starting from 40, it reaches 10 after 30 frames.
      this.angle += this.spinSpeed;
      if (this.spinSpeed > 10) {
        this.spinSpeed -= 1;
      }

      this.matrix.reset();
      // The rotation centres on the figure's position before this frame's velocity step.
      this.matrix.setRotate(this.angle, this.baseX + this.pivotX, this.baseY + this.pivotY);
      canvas.setMatrix(this.matrix);

      this.velocityY += this.gravity;
      this.baseX += this.velocityX;
      this.baseY += this.velocityY;

      // From fallFrame 16 onward, alpha is 255 minus 4 times fallFrame: 191 at frame 16 and 127 on
      // the last frame, 32. The body was drawn earlier at full alpha.
      if (this.fallFrame > this.fallFrames / 2) {
        this.paint.setAlpha(255 - this.fallFrame * 4);
      }
      canvas.drawBitmap(this.mainBitmap, this.baseX + this.mainOffsetX, this.baseY + this.mainOffsetY, this.paint);
      canvas.drawBitmap(this.frames[7], this.baseX + this.bloodOffsetX, this.baseY + this.bloodOffsetY, this.paint);

      if (this.hasHead) {
        canvas.drawBitmap(this.frames[0], this.baseX + this.headOffsetX, this.baseY + this.headOffsetY, this.paint);
      }
      if (this.hasArm) {
        canvas.drawBitmap(this.frames[5], this.baseX + this.armOffsetX, this.baseY + this.armOffsetY, this.paint);
      }
      if (this.hasLeg) {
        canvas.drawBitmap(this.frames[1], this.baseX + this.legOffsetX, this.baseY + this.legOffsetY, this.paint);
      }
      if (this.hasTorso) {
        canvas.drawBitmap(this.frames[2], this.baseX + this.torsoOffsetX, this.baseY + this.torsoOffsetY, this.paint);
      }
      if (this.hasCape) {
        canvas.drawBitmap(this.frames[4], this.baseX + this.capeOffsetX, this.baseY + this.capeOffsetY, this.paint);
      }
      if (this.hasHelmet) {
        canvas.drawBitmap(this.frames[3], this.baseX + this.helmetOffsetX, this.baseY + this.helmetOffsetY, this.paint);
      }
      // This is the same sparkle cycle as in the standing paths, drawn at the flying position.
      if (this.hasSparkle)
      {
        this.sparkleFrame += 1;
        if (this.sparkleFrame < this.sparkleOnFrames) {
          canvas.drawBitmap(this.frames[6], this.baseX + this.sparkleOffsetX, this.baseY + this.sparkleOffsetY, this.paint);
        }
        if (this.sparkleFrame >= this.sparkleOnFrames)
        {
          canvas.drawBitmap(this.frames[8], this.baseX + this.sparkleOffsetX, this.baseY + this.sparkleOffsetY, this.paint);
          if (this.sparkleTimer++ > this.sparkleLoops) {
            this.sparkleFrame = 0;
            this.sparkleTimer = 0;
          }
        }
      }
      // Clearing the matrix before the shadow keeps the oval unrotated at the spawn place.
      canvas.setMatrix(null);

      // Each frame the shadow narrows by 1.5 pixels and loses 1 pixel of height, until an edge
      // pair crosses. The 14-pixel height collapses in about 15 frames.
      if (this.shadowBounds.left <= this.shadowBounds.right) {
        this.shadowBounds.left = ((float)(this.shadowBounds.left + 0.75D));
        this.shadowBounds.right = ((float)(this.shadowBounds.right - 0.75D));
      }

      if (this.shadowBounds.top <= this.shadowBounds.bottom) {
        this.shadowBounds.top = ((float)(this.shadowBounds.top + 0.5D));
        this.shadowBounds.bottom = ((float)(this.shadowBounds.bottom - 0.5D));
      }
      // setColor replaces the alpha as well, so setAlpha has to follow it.
      this.paint.setColor(Color.BLACK);
      this.paint.setAlpha(40);
      canvas.drawOval(this.shadowBounds, this.paint);
    }
    else
    {
      if (this.wobbling.booleanValue()) {
        // A wobble lasts hitDuration, 750 ms, from startWobble. On the frame in which it ends,
        // the last jitter step is undone and no new one is taken.
        if (System.currentTimeMillis() > this.hitTime + this.hitDuration) {
          this.wobbling = Boolean.valueOf(false);
          this.hitTime = 0L;
        }

        // undo the previous jitter step, then take a new random one
        if (this.jitterDir > 0) {
          // Each step is 2 pixels and is undone on the next frame, so x and y are never more than
          // 2 pixels from their rest place. The shadow and the pivot do not move.
          if (this.jitterDir == 1) this.x -= 2.0F;
          if (this.jitterDir == 2) this.x += 2.0F;
          if (this.jitterDir == 3) this.y -= 2.0F;
          if (this.jitterDir == 4) this.y += 2.0F;
          this.jitterDir = 0;
        }

        if (this.jitterDir == 0 && this.wobbling.booleanValue()) {
          this.jitterDir = randomInt(1, 4);
          if (this.jitterDir == 1) this.x += 2.0F;
          if (this.jitterDir == 2) this.x -= 2.0F;
          if (this.jitterDir == 3) this.y += 2.0F;
          if (this.jitterDir == 4) this.y -= 2.0F;
        }

      }

      // The standing shadow uses alpha 50, a little darker than the 40 used while falling.
      this.paint.setColor(Color.BLACK);
      this.paint.setAlpha(50);
      canvas.drawOval(this.shadowBounds, this.paint);

      if (!this.falling.booleanValue()) {
        this.paint.setAlpha(255);
        canvas.drawBitmap(this.bodyBitmap, this.x, this.y, this.paint);

        // idleCounter counts standing frames. Until it reaches idleDuration, the figure is drawn
        // unrotated with no matrix.
        if (this.idleCounter++ < this.idleDuration) {
          canvas.drawBitmap(this.mainBitmap, this.x + this.mainOffsetX, (int)this.y + this.mainOffsetY, this.paint);
          canvas.drawBitmap(this.frames[7], this.x + this.bloodOffsetX, this.y + this.bloodOffsetY, this.paint);
          if (this.hasHead) {
            canvas.drawBitmap(this.frames[0], this.x + this.headOffsetX, this.y + this.headOffsetY, this.paint);
          }
          if (this.hasArm) {
            canvas.drawBitmap(this.frames[5], this.x + this.armOffsetX, this.y + this.armOffsetY, this.paint);
          }
          if (this.hasTorso) {
            canvas.drawBitmap(this.frames[2], this.x + this.torsoOffsetX, this.y + this.torsoOffsetY, this.paint);
          }
          if (this.hasHelmet) {
            canvas.drawBitmap(this.frames[3], this.x + this.helmetOffsetX, this.y + this.helmetOffsetY, this.paint);
          }
          if (this.hasCape) {
            canvas.drawBitmap(this.frames[4], this.x + this.capeOffsetX, this.y + this.capeOffsetY, this.paint);
          }
          if (this.hasLeg) {
            canvas.drawBitmap(this.frames[1], this.x + this.legOffsetX, this.y + this.legOffsetY, this.paint);
          }
          if (this.hasSparkle)
          {
            this.sparkleFrame += 1;
            if (this.sparkleFrame < this.sparkleOnFrames) {
              canvas.drawBitmap(this.frames[6], this.x + this.sparkleOffsetX, this.y + this.sparkleOffsetY, this.paint);
            }
            if (this.sparkleFrame >= this.sparkleOnFrames)
            {
              canvas.drawBitmap(this.frames[8], this.x + this.sparkleOffsetX, this.y + this.sparkleOffsetY, this.paint);
              if (this.sparkleTimer++ > this.sparkleLoops)
              {
                this.sparkleFrame = 0;
                this.sparkleTimer = 0;
              }
            }
          }
        }
        else {
          // modes 0 and 1: sway and return; mode 2: shake; mode 3: full turn
          if ((this.moveMode == 0) || (this.moveMode == 1))
          {
            // turnCounter rises by 2 while it is below turnLimit, and angle gains a degree on each
            // of those frames; after that the angle unwinds a degree a frame. With turnLimit 10,
            // the angle peaks at 5, shows 4, and falls back past zero on the tenth frame, which
            // ends the sway.
            this.turnCounter += 1;
            if (this.turnCounter < this.turnLimit) {
              this.turnCounter += 1;
              if (this.spinClockwise.booleanValue()) this.angle += 1; else {
                this.angle -= 1;
              }
            }
            if (this.turnCounter >= this.turnLimit) if (this.spinClockwise.booleanValue()) this.angle -= 1; else {
              this.angle += 1;
            }
            // When the angle crosses back past zero, the move ends. The counters and angle reset,
            // the direction flips so that the next sway goes the other way, and a fresh
            // idleDuration and turnLimit are drawn.
            if ((this.spinClockwise.booleanValue()) && (this.angle < 0)) {
              this.turnCounter = 0;
              this.idleCounter = 0;
              this.angle = 0;
              this.spinClockwise = Boolean.valueOf(!this.spinClockwise.booleanValue());
              this.idleDuration = randomInt(500, 1500);
              this.turnLimit = randomInt(5, 30);
            }
            if ((!this.spinClockwise.booleanValue()) && (this.angle > 0)) {
              this.turnCounter = 0;
              this.idleCounter = 0;
              this.angle = 0;
              this.spinClockwise = Boolean.valueOf(!this.spinClockwise.booleanValue());
              this.idleDuration = randomInt(500, 1500);
              this.turnLimit = randomInt(5, 30);
            }

            this.matrix.reset();
            // Mode 0 pivots at the figure's centre. Mode 1 pivots lower, at 1.5 times pivotY below
            // baseY: a pivotY of 40 gives 60.
            if (this.moveMode == 0) {
              this.matrix.setRotate(this.angle, this.baseX + this.pivotX, this.baseY + this.pivotY);
            }if (this.moveMode == 1) {
              this.matrix.setRotate(this.angle, this.baseX + this.pivotX, this.baseY + this.pivotY + this.pivotY / 2);
            }

            canvas.setMatrix(this.matrix);

            canvas.drawBitmap(this.mainBitmap, this.x + this.mainOffsetX, (int)this.y + this.mainOffsetY, this.paint);
            canvas.drawBitmap(this.frames[7], this.x + this.bloodOffsetX, this.y + this.bloodOffsetY, this.paint);
            if (this.hasHead) {
              canvas.drawBitmap(this.frames[0], this.x + this.headOffsetX, this.y + this.headOffsetY, this.paint);
            }
            if (this.hasArm) {
              canvas.drawBitmap(this.frames[5], this.x + this.armOffsetX, this.y + this.armOffsetY, this.paint);
            }
            if (this.hasLeg) {
              canvas.drawBitmap(this.frames[1], this.x + this.legOffsetX, this.y + this.legOffsetY, this.paint);
            }
            if (this.hasTorso) {
              canvas.drawBitmap(this.frames[2], this.x + this.torsoOffsetX, this.y + this.torsoOffsetY, this.paint);
            }
            if (this.hasHelmet) {
              canvas.drawBitmap(this.frames[3], this.x + this.helmetOffsetX, this.y + this.helmetOffsetY, this.paint);
            }
            if (this.hasCape) {
              canvas.drawBitmap(this.frames[4], this.x + this.capeOffsetX, this.y + this.capeOffsetY, this.paint);
            }
            if (this.hasSparkle)
            {
              this.sparkleFrame += 1;
              if (this.sparkleFrame < this.sparkleOnFrames) {
                canvas.drawBitmap(this.frames[6], this.x + this.sparkleOffsetX, this.y + this.sparkleOffsetY, this.paint);
              }
              if (this.sparkleFrame >= this.sparkleOnFrames)
              {
                canvas.drawBitmap(this.frames[8], this.x + this.sparkleOffsetX, this.y + this.sparkleOffsetY, this.paint);
                if (this.sparkleTimer++ > this.sparkleLoops)
                {
                  this.sparkleFrame = 0;
                  this.sparkleTimer = 0;
                }
              }
            }
            canvas.setMatrix(null);
          }
          else if (this.moveMode == 2) {
            // The angle alternates between rotateStep and 0, for example 3, 0, 3, 0 clockwise, for
            // turnLimit minus one frames. The sign flip of rotateStep carries over into the next
            // shake.
            this.turnCounter += 1;
            if (this.turnCounter < this.turnLimit) {
              if (this.spinClockwise.booleanValue()) this.angle += this.rotateStep; else {
                this.angle -= this.rotateStep;
              }
              this.rotateStep = -this.rotateStep;
            }
            if (this.turnCounter >= this.turnLimit) {
              this.turnCounter = 0;
              this.idleCounter = 0;
              this.angle = 0;
              this.spinClockwise = Boolean.valueOf(!this.spinClockwise.booleanValue());
              this.idleDuration = randomInt(500, 1500);
              // After a shake, the next turnLimit is drawn from 5 to 50, while the other moves
              // draw from 5 to 30.
              this.turnLimit = randomInt(5, 50);
            }

            this.matrix.reset();
            this.matrix.setRotate(this.angle, this.baseX + this.pivotX, this.baseY + this.pivotY + this.pivotY / 2);
            canvas.setMatrix(this.matrix);
            canvas.drawBitmap(this.mainBitmap, this.x + this.mainOffsetX, (int)this.y + this.mainOffsetY, this.paint);
            canvas.drawBitmap(this.frames[7], this.x + this.bloodOffsetX, this.y + this.bloodOffsetY, this.paint);
            if (this.hasHead) {
              canvas.drawBitmap(this.frames[0], this.x + this.headOffsetX, this.y + this.headOffsetY, this.paint);
            }
            if (this.hasArm) {
              canvas.drawBitmap(this.frames[5], this.x + this.armOffsetX, this.y + this.armOffsetY, this.paint);
            }
            if (this.hasLeg) {
              canvas.drawBitmap(this.frames[1], this.x + this.legOffsetX, this.y + this.legOffsetY, this.paint);
            }
            if (this.hasTorso) {
              canvas.drawBitmap(this.frames[2], this.x + this.torsoOffsetX, this.y + this.torsoOffsetY, this.paint);
            }
            if (this.hasHelmet) {
              canvas.drawBitmap(this.frames[3], this.x + this.helmetOffsetX, this.y + this.helmetOffsetY, this.paint);
            }
            if (this.hasCape) {
              canvas.drawBitmap(this.frames[4], this.x + this.capeOffsetX, this.y + this.capeOffsetY, this.paint);
            }
            if (this.hasSparkle)
            {
              this.sparkleFrame += 1;
              if (this.sparkleFrame < this.sparkleOnFrames) {
                canvas.drawBitmap(this.frames[6], this.x + this.sparkleOffsetX, this.y + this.sparkleOffsetY, this.paint);
              }
              if (this.sparkleFrame >= this.sparkleOnFrames)
              {
                canvas.drawBitmap(this.frames[8], this.x + this.sparkleOffsetX, this.y + this.sparkleOffsetY, this.paint);
                if (this.sparkleTimer++ > this.sparkleLoops)
                {
                  this.sparkleFrame = 0;
                  this.sparkleTimer = 0;
                }
              }
            }
            canvas.setMatrix(null);
          }
          else {
            // A full turn moves 25 degrees a frame and ignores turnLimit. On the 15th frame the
            // angle reaches 375 (or -375), which resets it to 0 before drawing.
            this.turnCounter += 1;

            if (this.spinClockwise.booleanValue()) { this.angle += 25; } else {
              this.angle -= 25;
            }
            if ((this.spinClockwise.booleanValue()) && (this.angle > 360)) {
              this.turnCounter = 0;
              this.idleCounter = 0;
              this.angle = 0;
              this.spinClockwise = Boolean.valueOf(!this.spinClockwise.booleanValue());
              this.idleDuration = randomInt(500, 1500);
              this.turnLimit = randomInt(5, 30);
            }
            if ((!this.spinClockwise.booleanValue()) && (this.angle < -360)) {
              this.turnCounter = 0;
              this.idleCounter = 0;
              this.angle = 0;
              this.spinClockwise = Boolean.valueOf(!this.spinClockwise.booleanValue());
              this.idleDuration = randomInt(500, 1500);
              this.turnLimit = randomInt(5, 30);
            }

            this.matrix.reset();

            this.matrix.setRotate(this.angle, this.baseX + this.pivotX, this.baseY + this.pivotY);
            canvas.setMatrix(this.matrix);
            canvas.drawBitmap(this.mainBitmap, this.x + this.mainOffsetX, (int)this.y + this.mainOffsetY, this.paint);
            canvas.drawBitmap(this.frames[7], this.x + this.bloodOffsetX, this.y + this.bloodOffsetY, this.paint);
            if (this.hasHead) {
              canvas.drawBitmap(this.frames[0], this.x + this.headOffsetX, this.y + this.headOffsetY, this.paint);
            }
            if (this.hasArm) {
              canvas.drawBitmap(this.frames[5], this.x + this.armOffsetX, this.y + this.armOffsetY, this.paint);
            }
            if (this.hasLeg) {
              canvas.drawBitmap(this.frames[1], this.x + this.legOffsetX, this.y + this.legOffsetY, this.paint);
            }
            if (this.hasTorso) {
              canvas.drawBitmap(this.frames[2], this.x + this.torsoOffsetX, this.y + this.torsoOffsetY, this.paint);
            }
            if (this.hasHelmet) {
              canvas.drawBitmap(this.frames[3], this.x + this.helmetOffsetX, this.y + this.helmetOffsetY, this.paint);
            }
            if (this.hasCape) {
              canvas.drawBitmap(this.frames[4], this.x + this.capeOffsetX, this.y + this.capeOffsetY, this.paint);
            }
            if (this.hasSparkle)
            {
              this.sparkleFrame += 1;
              if (this.sparkleFrame < this.sparkleOnFrames)
                canvas.drawBitmap(this.frames[6], this.x + this.sparkleOffsetX, this.y + this.sparkleOffsetY, this.paint);
              if (this.sparkleFrame >= this.sparkleOnFrames)
              {
                canvas.drawBitmap(this.frames[8], this.x + this.sparkleOffsetX, this.y + this.sparkleOffsetY, this.paint);
                if (this.sparkleTimer++ > this.sparkleLoops)
                {
                  this.sparkleFrame = 0;
                  this.sparkleTimer = 0;
                }
              }
            }
            canvas.setMatrix(null);
          }
        }
      }
    }
  }
  public final void setNext(ZombieSprite next) {
    this.next = next;
  }

  public final float getY() {
    return this.y;
  }

  public final float getHeight() {
    return this.height;
  }

  public final float getWidth() {
    return this.width;
  }

  public final ZombieSprite getNext() {
    return this.next;
  }

  /**
   * Raises the per-frame rise from screenHeight / 20 to screenHeight / 15, for example from 40 to
   * 53 on an 800-pixel screen.
   */
  public final void recalcSpeed() {
    this.fallSpeed = (this.screenHeight / 15);
  }

  public final boolean isFinished() {
    return this.finished.booleanValue();
  }

  public final boolean isFalling()
  {
    return this.falling.booleanValue();
  }

  public final boolean isWobbling() {
    return this.wobbling.booleanValue();
  }

  /**
   * Starts or restarts the 750 ms wobble from now. While falling, draw clears wobbling on every
   * frame, so the wobble has no effect then.
   */
  public final void startWobble() {
    this.wobbling = Boolean.valueOf(true);
    this.hitTime = System.currentTimeMillis();
  }
}
