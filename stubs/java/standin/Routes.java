// Stand-in for the app's backend: a group of routes one area of the app talks to.
package standin;

public interface Routes {
    void register(StandInServer s);
}
