package com.valbelio.gameengine;

/**
* A sprite spawned by a {@link ProjectileLauncher} that knows its own index.
*/
public final class IndexedSprite extends org.anddev.andengine.c.d.c {
    private ProjectileLauncher owner;
    /**
     * Set from the id argument of spawn.
     */
    public final int index;

    public IndexedSprite(ProjectileLauncher parent, int index, org.anddev.andengine.opengl.a.a.d region) {
        super(region);
        this.owner = parent;
        this.index = index;
    }
}
