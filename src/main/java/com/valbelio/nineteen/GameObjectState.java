package com.valbelio.nineteen;

/**
 * Container for the state of a game object.
 */
final class GameObjectState {
	
	private MainGame game;

	GameObjectState(MainGame _game)   {
		game = _game;
	}
	
	/**
	 * Package-private fields with no accessors; callers read and write them directly.
	 */
	int kind;
	long timeMillis;
	float posX;
	float posY;
	float width;
	float height;
	boolean visible;
	float angle;
	float alpha;

}
