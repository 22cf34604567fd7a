// Stand-in for the app's backend: one route; the result becomes the envelope's data.
package standin;

public interface Handler {
    Object handle(Req r) throws Exception;
}
