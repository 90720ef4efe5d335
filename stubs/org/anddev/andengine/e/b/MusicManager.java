package org.anddev.andengine.e.b;

/**
 * Stand-in for the game engine's music manager, which the music factory is handed; each music
 * plays on its own MediaPlayer, so it keeps nothing.
 */
public class MusicManager {}
