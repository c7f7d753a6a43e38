/**
 * The match scene's shared actors: the ambient flash in the stands and the holder of the
 * interface sheet. Actor.preload() creates both.
 */
final class Scene {
    /**
     * Null until Actor.preload() assigns it, so read it only after that call.
     */
    public static Actor ambientObject;
    public static Actor assets;
}
