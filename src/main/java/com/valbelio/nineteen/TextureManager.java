/*
 * Loads the game's images into engine textures and hands out numbered sprite entries from them, as
 * a lazily created singleton. loadResources builds ten textures, fills the sprite list at indices
 * 0–55 one texture block at a time, passes all ten to the engine, and then builds the font on its
 * own texture. getSprite and getFont read that loaded state, so loadResources must run first;
 * clearTextures makes a single call on the stored engine.
 */
package com.valbelio.nineteen;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

import org.anddev.andengine.b.b_2;
import org.anddev.andengine.opengl.a.a.a_2;
import org.anddev.andengine.opengl.a.a.c;
import org.anddev.andengine.opengl.c.d;
import org.anddev.andengine.opengl.c.e;

public final class TextureManager {

	private static TextureManager instance;
	/**
	 * Set by loadResources and null until then, which clearTextures checks.
	 */
	private b_2 engine;
	private org.anddev.andengine.opengl.a.a_2 hudTexture;
	private org.anddev.andengine.opengl.a.a_2 terrainTexture;
	private org.anddev.andengine.opengl.a.a_2 spriteTexture;
	private org.anddev.andengine.opengl.a.a_2 enemyTexture;
	private org.anddev.andengine.opengl.a.a_2 laserTexture;
	private org.anddev.andengine.opengl.a.a_2 helpTexture;
	private org.anddev.andengine.opengl.a.a_2 spaceTexture;
	private org.anddev.andengine.opengl.a.a_2 earthTexture;
	private org.anddev.andengine.opengl.a.a_2 bossTexture;
	private org.anddev.andengine.opengl.a.a_2 weaponTexture;
	/**
	 * Built on a dedicated 512x512 texture that is not kept in a field.
	 */
	private d font;
	
	/**
	 * The index is the sprite id getSprite takes; ids are grouped by the texture holding them,
	 * e.g. ids 8–23 sit on enemyTexture.
	 */
	private ArrayList sprites = new ArrayList();
	
	/**
	 * Created lazily under the class lock, so concurrent first callers share one instance.
	 */
	public static synchronized TextureManager getInstance()	{		
		if (TextureManager.instance == null ) {
			TextureManager.instance = new TextureManager();
			} return TextureManager.instance;
	}

	/**
	 * Calling this again inserts fresh entries at 0–55 and shifts the earlier ones to 56–111,
	 * because add with an index inserts rather than replaces.
	 */
	public void loadResources(Context context, b_2 engine) {
		this.engine = engine;

		// Ids 0–7 go on this 512x256 texture. Each add(index, ...) lands at the current end, so
		// ids must stay contiguous and ascending; skipping one throws IndexOutOfBoundsException.
		this.spriteTexture = new org.anddev.andengine.opengl.a.a_2(512, 256, org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
		sprites.add(0,a_2.a(this.spriteTexture, context, "gfx/ship.png", 0, 0, 3, 1));
		sprites.add(1,a_2.a(this.spriteTexture, context, "gfx/shiptail.png", 240, 0, 4, 1));
	    sprites.add(2,a_2.a(this.spriteTexture, context, "gfx/missle.png", 0, 80, 3, 1));    
	    sprites.add(3,a_2.a(this.spriteTexture, context, "gfx/explode1.png", 0, 144, 8, 1));
	    sprites.add(4,a_2.a(this.spriteTexture, context, "gfx/explode2.png", 256, 144, 3, 2));
	    sprites.add(5,a_2.a(this.spriteTexture, context, "gfx/explode3.png", 0, 208, 8, 1));
	    sprites.add(6,a_2.a(this.spriteTexture, context, "gfx/heartup.png", 352, 144, 1, 1));
	    sprites.add(7,a_2.a(this.spriteTexture, context, "gfx/powerup.png", 416, 144, 1, 1));


		// Ids 8–23 on a 512x512 texture; this one uses b_2.b like the laser, terrain, space and
		// earth textures, while the rest use b_2.a.
		this.enemyTexture = new org.anddev.andengine.opengl.a.a_2(512, 512, org.anddev.andengine.opengl.a.b_2.b, (byte) 0);
		sprites.add(8,a_2.a(this.enemyTexture, context, "gfx/ufo_light.png", 0, 0, 4, 1));
		sprites.add(9,a_2.a(this.enemyTexture, context, "gfx/ufo_body1.png", 256, 0, 1, 1));
	    sprites.add(10,a_2.a(this.enemyTexture, context, "gfx/ufo_body2.png", 320, 0, 1, 1));
	    sprites.add(11,a_2.a(this.enemyTexture, context, "gfx/ufo_body3.png", 384, 0, 1, 1));    
	    sprites.add(12,a_2.a(this.enemyTexture, context, "gfx/ufo_body4.png", 0, 128, 1, 1));
	    sprites.add(13,a_2.a(this.enemyTexture, context, "gfx/ufo_body5.png", 128, 128, 1, 1));
	    sprites.add(14,a_2.a(this.enemyTexture, context, "gfx/pyramid.png", 256, 128, 1, 1));
	    sprites.add(15,a_2.a(this.enemyTexture, context, "gfx/pyramid2.png", 384, 128, 1, 1));
	    sprites.add(16,a_2.a(this.enemyTexture, context, "gfx/pyramid3.png", 0, 256, 1, 1));
	    sprites.add(17,a_2.a(this.enemyTexture, context, "gfx/jellyfish.png", 0, 320, 1, 1));
	    sprites.add(18,a_2.a(this.enemyTexture, context, "gfx/jellyfish_body.png", 128, 256, 1, 1));
	    sprites.add(19,a_2.a(this.enemyTexture, context, "gfx/jellyfish2.png", 256, 256, 1, 1));
	    sprites.add(20,a_2.a(this.enemyTexture, context, "gfx/jellyfish3.png", 384, 256, 1, 1));
	    sprites.add(21,a_2.a(this.enemyTexture, context, "gfx/meteor.png", 65, 256, 1, 1));
	    sprites.add(22,a_2.a(this.enemyTexture, context, "gfx/ufo_gold.png", 0, 384, 1, 1));
	    sprites.add(23,a_2.a(this.enemyTexture, context, "gfx/newrocket.png", 65, 384, 2, 1));

	    // Ids 24–27 on a 256x256 texture.
	    this.laserTexture = new org.anddev.andengine.opengl.a.a_2(256, 256, org.anddev.andengine.opengl.a.b_2.b, (byte) 0);
	    sprites.add(24,a_2.a(this.laserTexture, context, "gfx/ufo_laser.png", 0, 0, 4, 1));
	    sprites.add(25,a_2.a(this.laserTexture, context, "gfx/ufo_ball.png", 96, 0, 1, 1));
	    sprites.add(26,a_2.a(this.laserTexture, context, "gfx/ufo_ball2.png", 144, 0, 1, 1));
	    sprites.add(27,a_2.a(this.laserTexture, context, "gfx/cody.png", 96, 48, 1, 1));
	    
	    // Ids 28–32; at 256x64 this is the smallest texture.
	    this.hudTexture = new org.anddev.andengine.opengl.a.a_2(256, 64, org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
	    sprites.add(28,a_2.a(this.hudTexture, context, "gfx/heart.png", 0, 0, 2, 1));
	    sprites.add(29,a_2.a(this.hudTexture, context, "gfx/healthbar.png", 96, 0, 1, 1));
	    sprites.add(30,a_2.a(this.hudTexture, context, "gfx/pointer.png", 96, 24, 1, 1));
	    sprites.add(31,a_2.a(this.hudTexture, context, "gfx/shoot.png", 144, 0, 1, 1));
	    sprites.add(32,a_2.a(this.hudTexture, context, "gfx/move.png", 192, 0, 1, 1));

	    // Ids 33–40.
	    this.terrainTexture = new org.anddev.andengine.opengl.a.a_2(256, 256, org.anddev.andengine.opengl.a.b_2.b, (byte) 0);
	    sprites.add(33,a_2.a(this.terrainTexture, context, "gfx/seaice.png", 0, 0, 2, 2));
	    sprites.add(34,a_2.a(this.terrainTexture, context, "gfx/cloud.png", 0, 128, 1, 1));
	    sprites.add(35,a_2.a(this.terrainTexture, context, "gfx/single_bush.png", 128, 0, 1, 1));
	    sprites.add(36,a_2.a(this.terrainTexture, context, "gfx/single_bush2.png", 160, 0, 1, 1));
	    sprites.add(37,a_2.a(this.terrainTexture, context, "gfx/single_bush3.png", 192, 0, 1, 1));
	    sprites.add(38,a_2.a(this.terrainTexture, context, "gfx/single_bush4.png", 224, 0, 1, 1));
	    sprites.add(39,a_2.a(this.terrainTexture, context, "gfx/huts.png", 128, 128, 2, 2));
	    sprites.add(40,a_2.a(this.terrainTexture, context, "gfx/snowrock.png", 128, 32, 1, 3));


	    // Ids 41–42.
	    this.helpTexture = new org.anddev.andengine.opengl.a.a_2(256, 256, org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
	    sprites.add(41,a_2.a(this.helpTexture, context, "gfx/controlhelp1.png", 0, 0, 2, 1));
	    sprites.add(42,a_2.a(this.helpTexture, context, "gfx/controlhelp2.png", 0, 128, 2, 1));

	    // Space and earth each hold one image, ids 43 and 44, on full 512x512 textures.
	    this.spaceTexture = new org.anddev.andengine.opengl.a.a_2(512, 512, org.anddev.andengine.opengl.a.b_2.b, (byte) 0);
	    sprites.add(43,a_2.a(this.spaceTexture, context, "gfx/space.png", 0, 0, 1, 1));


	    this.earthTexture = new org.anddev.andengine.opengl.a.a_2(512, 512, org.anddev.andengine.opengl.a.b_2.b, (byte) 0);
	    sprites.add(44,a_2.a(this.earthTexture, context, "gfx/ingameearth.png", 0, 0, 1, 1));
	    


	    // Ids 45–49.
	    this.bossTexture = new org.anddev.andengine.opengl.a.a_2(512, 256, org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
	    sprites.add(45,a_2.a(this.bossTexture, context, "gfx/ufoboss.png", 0, 0, 1, 1));
	    sprites.add(46,a_2.a(this.bossTexture, context, "gfx/crystal.png", 0, 128, 1, 1));
	    sprites.add(47,a_2.a(this.bossTexture, context, "gfx/crystal2.png", 128, 128, 1, 1));
	    sprites.add(48,a_2.a(this.bossTexture, context, "gfx/bossbullet.png", 256, 128, 1, 1));
	    sprites.add(49,a_2.a(this.bossTexture, context, "gfx/whiteout.png", 385, 129, 1, 1));
	    
	    // Ids 50–55; this texture is taller than wide, 128x512.
	    this.weaponTexture = new org.anddev.andengine.opengl.a.a_2(128, 512, org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
	    sprites.add(50,a_2.a(this.weaponTexture, context, "gfx/missle2.png", 0, 0, 3, 1));
	    sprites.add(51,a_2.a(this.weaponTexture, context, "gfx/specialbullet.png", 0, 64, 1, 1));
	    sprites.add(52,a_2.a(this.weaponTexture, context, "gfx/chaingun.png", 64, 64, 1, 1));
	    sprites.add(53,a_2.a(this.weaponTexture, context, "gfx/meteor3.png", 97, 64, 1, 1));
	    sprites.add(54,a_2.a(this.weaponTexture, context, "gfx/thunder.png", 0, 128, 4, 1));
	    sprites.add(55,a_2.a(this.weaponTexture, context, "gfx/weaponicons.png", 0, 256, 2, 4));
	    

	    
	    // All ten image textures go to the engine in one call after every sprite entry has been
	    // created; the font texture is left out here.
	    engine.g().a(this.hudTexture, this.spriteTexture, this.enemyTexture, this.laserTexture, this.terrainTexture, this.helpTexture, this.spaceTexture, this.earthTexture, this.bossTexture, this.weaponTexture);

	    // The font comes from e.a with this texture, the asset typeface Slackey.ttf and size 28,
	    // and only afterwards is the texture passed to g() and the font to h().
	    org.anddev.andengine.opengl.a.a_2 mFontTexture = new org.anddev.andengine.opengl.a.a_2(512, 512, org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
	    this.font = e.a(mFontTexture, Typeface.createFromAsset(context.getAssets(), "gfx/Slackey.ttf"), 28.0F);

	    engine.g().a(mFontTexture);
	    engine.h().a(this.font);
	}
	
	
	/**
	 * Returns clone() of the stored entry rather than the entry itself; before loadResources the
	 * list is empty, so any id throws IndexOutOfBoundsException.
	 */
	public c getSprite(int i) {
		return ((c) sprites.get(i)).clone();
	}
	
	/**
	 * Null until loadResources has run.
	 */
	public d getFont() {
		return font;
	}
	
	
	 /**
	  * Does nothing if loadResources never ran; the sprite list, texture fields and font keep
	  * their values after this call.
	  */
	 public void clearTextures() {
		 if (this.engine != null) {
			this.engine.g().a();
		 }
	 }

}
