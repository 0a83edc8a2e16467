import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Projectiles of kinds 1 to 4, whose images are static and shared by every instance.
 */
public class ProjectileSprite extends Actor {

	public static Image bulletImage;
	public static Image bulletAltImage;
	public static Image bulletLargeImage;
	public static Image rockImage;
	public static Image rockAltImage;

	public ProjectileSprite() {
		super();
		this.active = true;
	}

	/**
	 * Loads only images that are still null, so repeated calls reuse what is already loaded.
	 */
	public static void loadImages() {
		if (ProjectileSprite.bulletImage == null) {
			ProjectileSprite.bulletImage = GameUtil
			    .loadImage("/images/role_Bullet.png");
		}
		if (ProjectileSprite.bulletLargeImage == null) {
			ProjectileSprite.bulletLargeImage = GameUtil
			    .loadImage("/images/role_Bullet1.png");
		}
		if (ProjectileSprite.bulletAltImage == null) {
			ProjectileSprite.bulletAltImage = GameUtil
			    .loadImage("/images/role_Bullet_1.png");
		}
		if (ProjectileSprite.rockImage == null) {
			ProjectileSprite.rockImage = GameUtil.loadImage("/images/shitou4.png");
		}
		if (ProjectileSprite.rockAltImage == null) {
			ProjectileSprite.rockAltImage = GameUtil
			    .loadImage("/images/shitou5.png");
		}
	}

	/**
	 * Moves as well as draws, so it must run exactly once per frame. y is the sprite's bottom
	 * edge.
	 */
	public final void drawProjectile(final Graphics g, final Player player) {
		switch (this.state) {
			// player projectile
			case 1 :
				width = 18;
				height = 27;

				// move according to direction faced (2 = right)
				if (this.facing == 2) {
					moveX(10);
					GameUtil.drawClippedImage(g, bulletImage, stage.toScreenX(posX), posY - height
					    - 5, 0, 0, width, height);
				} else {
					moveX(-10);
					GameUtil.drawClippedImage(g, bulletAltImage, stage.toScreenX(posX) - 5, posY
					    - height - 5, 0, 0, width, height);
				}

				// once the animation finishes, kill
				if (this.frame >= 2) {
					this.die();
				} else {
					this.nextFrame();
				}
				break;
			// falling rock
			case 2 :
				width = 22;
				height = 15;

				// move down
				moveY(10);
				GameUtil.drawClippedImage(g, rockImage, stage.toScreenX(posX),
				    posY - height, 0, 0, width, height);

				// prevent it from falling below the floor
				if (this.posY >= 158) {
					this.die();
				}

				break;
			// large projectile that turns back halfway
			case 3 :
				width = 34;
				height = 55;

				// move according to direction faced (2 = right)
				if (this.facing == 2) {
					// Flies out while frame < 9 and back after that, 16 px per frame. frame % 3
					// picks one of three 34 px cells at source x 0, 34 or 68.
					if (this.frame < 9) {
						moveX(16);
						GameUtil.drawClippedImage(g, bulletLargeImage, stage.toScreenX(posX), posY
						    - height, width * (this.frame % 3), 0, width, height);
					} else {
						moveX(-16);
						GameUtil.drawClippedImage(g, bulletLargeImage, stage.toScreenX(posX), posY
						    - height, width * (this.frame % 3), 0, width, height);
					}
				} else {
					if (this.frame < 9) {
						moveX(-16);
						GameUtil.drawClippedImage(g, bulletLargeImage, stage.toScreenX(posX), posY
						    - height, width * (this.frame % 3), 0, width, height);
					} else {
						moveX(16);
						GameUtil.drawClippedImage(g, bulletLargeImage, stage.toScreenX(posX), posY
						    - height, width * (this.frame % 3), 0, width, height);
					}
				}

				// once the animation finishes, kill
				if (this.frame >= 17) {
					this.die();
				} else {
					this.nextFrame();
				}
				break;
			// alternate falling rock
			case 4 :
				width = 22;
				height = 15;

				// move down
				this.moveY(10);
				GameUtil.drawClippedImage(g, rockAltImage, stage.toScreenX(posX), posY
				    - height, 0, 0, width, height);

				// prevent it from falling below the floor
				if (this.posY >= 158) {
					this.die();
				}
				break;
		}
	}

	// Checks if the projectile hits the enemy
	private final boolean hitTarget(final Obstacle target) {
		// If the projectile collides with the enemy...
		if (target.collidesWith(this)) {
			// Reduce the enemy HP; kind 9 is only hurt by player projectiles
			if (target.kind != 9) {
				// Every kind except 9 loses 1 hp from any projectile. Kind 9 is handled below.
				target.hp--;
			}

			if (target.kind == 9
			    && this.state == 1) {
				target.hp--;
			}

			// Move the enemy away
			if ((target.kind == 5)
			    || (target.kind == 9)) {
				// Kinds 5 and 9 are pushed 6 px in the projectile's direction, where 1 is left and
				// 2 is right.
				switch (this.facing) {
					case 1 :
						target.moveX(-6);
						break;
					case 2 :
						target.moveX(6);
						break;
				}
			}

			// Kill the projectile only if it is a player projectile
			if (this.state == 1) {
				// Other kinds survive a hit and can hit again on later frames.
				this.die();
			}

			// Confirm the hit has occurred
			return true;
		} else {
			return false;
		}
	}

	public final void checkHits(final Vector enemies) {
		// Check each enemy in the enemy list
		int i;
		// Stops at the first active enemy hit, so one call damages at most one enemy.
		for (i = 0; i < enemies.size(); i++) {
			// Get enemy at position n
			final Obstacle target = (Obstacle) enemies.elementAt(i);

			// If the enemy isn't active, don't check for kills
			if (target.active) {
				// Break if kill has occurred
				if (this.hitTarget(target)) {
					break;
				}
			}
		}
	}

	// Checks if the projectile hits the player
	public final void checkPlayerHit(final Player target) {
		// If the projectile hits the player...
		// (only while the player's hit cooldown has run out)
		if (target.blinkTimer <= 0) {
			// Check for player x coordinates
			if (target.active && target.health > 0) {
				// Overlap test with the player's hit box trimmed 5 px on the right. Vertically,
				// both boxes extend upward from y.
				if ((this.posX < (target.posX + target.width - 5))
				    && ((this.posX + this.width) > target.posX)) {
					// Check for player y coordinates
					if ((this.posY > (target.posY - target.height))
					    && ((this.posY - this.height) < target.posY)) {
						// Destroy the projectile
						this.die();

						// Inflict injury
						target.takeDamage();
					}
				}
			}
		}
	}
}
