/*
 * Declares two abstract hooks, onPrepared and onCompletion, for subclasses.
 */
package coustom.unity;

public abstract class MyPlayerCallback {
    public abstract void onPrepared();
    public abstract void onCompletion();
}
